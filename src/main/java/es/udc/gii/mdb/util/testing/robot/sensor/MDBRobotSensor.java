package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.socket.SocketWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A robot sensor that sends its values to MDB sensors, one socket per value, in the order they
 * were added.
 */
public abstract class MDBRobotSensor extends RobotSensor {

    /**
     * The Threshold allowed to say that an angle is in scope.
     */
    private static final double SCOPE_THRESHOLD = 0.000001;

    private final Map<String, SocketWriter> mdbSensors = new LinkedHashMap<>();

    public Map<String, SocketWriter> getMdbSensors() {
        return mdbSensors;
    }

    /**
     * Finds the nearest detectable object of the given colour closer than range and inside the
     * cone of the given scope around the sensor axis.
     *
     * @param position angle of the sensor axis from the robot heading, in radians
     * @param scope width of the cone, in radians
     * @return the object, or null if there is none
     */
    protected ScenarioObject detect(Scenario scenario, String color, double position, double range,
            double scope) {
        ScenarioObject detected = null;
        // Starts at range, so only objects strictly closer than range qualify; each hit narrows
        // it, and with the strict < ties keep the earlier object.
        double distance = range;
        for (ScenarioObject so : scenario.getScenarioObjects().values()) {
            // Colours are compared ignoring case, so "#ff0000" matches "#FF0000".
            if (so instanceof ColoredObject && ((ColoredObject) so).getColor().equalsIgnoreCase(color)
                    && ((ColoredObject) so).getDetectable()
                    && Math.abs(getAngle(so, position)) - scope / 2.0 <= SCOPE_THRESHOLD
                    && getDistance(so) < distance) {
                distance = getDistance(so);
                detected = so;
            }
        }
        return detected;
    }

    /**
     * @return the distance from the robot to the object.
     */
    protected double getDistance(ScenarioObject so) {
        // Measured between centres, with no regard to object size or walls in between.
        return getRobot().getScenario().getDistanceVector(getRobot().getX(), getRobot().getY(), so.getX(),
                so.getY()).length();
    }

    /**
     * @return the angle in (-PI, PI] from the sensor axis to the object, positive
     *         counterclockwise.
     */
    protected double getAngle(ScenarioObject so, double position) {
        // The bearing in the world minus the robot heading and the sensor position gives the angle
        // from the sensor axis.
        double angle = Math.atan2(so.getY() - getRobot().getY(), so.getX() - getRobot().getX())
                - getRobot().getRobotOrientation() - position;
        // Wraps the angle, because robot orientation is never wrapped; e.g. a raw 3*PI/2 becomes
        // -PI/2.
        return Math.atan2(Math.sin(angle), Math.cos(angle));
    }
}
