package es.udc.gii.mdb.util.testing.robot.actuator;

import es.udc.gii.mdb.util.testing.robot.MDBRobot;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Motor that turns the robot by an angle and then moves it along its new heading.
 */
public class AngleMotorActuator extends MotorActuator {

    @Override
    public void scenarioActuation(double angularSpeed, double linearSpeed) {
        scenarioActuation(angularSpeed, linearSpeed, getRobot().getScenario());
    }

    /**
     * @param angle turn in radians, positive clockwise (to the right)
     * @param linear advance along the new heading, negative backwards
     * @param scenario the scenario of the robot
     */
    public void scenarioActuation(double angle, double linear, Scenario scenario) {
        MDBRobot robot = getRobot();
        // Orientation grows counterclockwise, so a clockwise turn is subtracted; the value is
        // never wrapped.
        robot.setRobotOrientation(robot.getRobotOrientation() - angle);
        // The move uses the new heading, so the turn comes first; e.g. orientation 0, angle PI/2,
        // linear 25 moves the robot to y - 25.
        robot.setX(robot.getX() + linear * Math.cos(robot.getRobotOrientation()));
        robot.setY(robot.getY() + linear * Math.sin(robot.getRobotOrientation()));
    }
}
