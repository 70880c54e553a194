package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Reads the reward the scenario gave the robot in this cycle.
 */
public class RewardSensor extends DoubleSensor {

    private double reward;

    /**
     * Ignores the scenario and returns the last reward set, which stays until setReward is called
     * again.
     */
    @Override
    public double scenarioSensorization(final Scenario scenario) {
        return reward;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }
}
