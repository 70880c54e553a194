package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.RobotComponent;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Abstraction of a robot sensor.
 *
 */
public abstract class RobotSensor extends RobotComponent {

    /**
     * The sensorization method, which computes the sensed value based on the
     * state of the scenario.
     *
     * @param scenario
     *            The scenario.
     */
    public abstract void sense(final Scenario scenario);

}
