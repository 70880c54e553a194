package es.udc.gii.mdb.util.testing.robot.actuator;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

import org.apache.commons.configuration.Configuration;

/**
 * A motor: each action reads the turn from the MDB and advances a fixed step (key avance, 25 by
 * default), then tells the scenario that the robot moved.
 */
public abstract class MotorActuator extends MDBRobotActuator {

    private double avance;

    /**
     * Moves the robot in its scenario.
     *
     * @param angularSpeed turn, in radians, positive clockwise
     * @param linearSpeed advance along the new heading
     */
    public abstract void scenarioActuation(double angularSpeed, double linearSpeed);

    @Override
    public void act(final Scenario scenario) {
        // The MDB supplies only the turn; the advance is always the configured step, so even a
        // zero turn moves the robot.
        scenarioActuation(getMdbActuator().readDouble(), avance);
        // Notified after the move, so the scenario sees the new position.
        scenario.notifyChange(getRobot());
    }

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        avance = configuration.getDouble("avance", 25);
    }
}
