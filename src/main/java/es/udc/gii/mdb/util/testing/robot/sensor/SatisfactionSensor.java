/*
 * Double sensor that reports a fixed reading whatever the scenario holds.
 */
package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Simple double sensor.
 *
 */
public class SatisfactionSensor extends DoubleSensor {


    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // The scenario argument is never read, so null gives zero too.
        return 0.0;
    }

}
