package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Reads the force of the last crash set by the scenario, in [0,1]; zero is no crash.
 */
public class CrashSensor extends DoubleSensor {

    private double crash;

    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // Not reset after reading, so a crash keeps being read until the scenario sets it again.
        return crash;
    }

    public void setCrash(double crash) {
        this.crash = crash;
    }
}
