package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Bumper sensor placeholder; its sensorization always returns 0.
 *
 */
public class BumperSensor extends DoubleSensor {

    /**
     * The position.
     */
    private double position;
    /**
     * The range.
     */
    private double range;

    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // The scenario argument is not read, so every reading is 0.0.
        return 0.0;
    }

}
