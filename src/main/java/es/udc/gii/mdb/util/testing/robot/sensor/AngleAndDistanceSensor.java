package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.socket.SocketWriter;

import javax.vecmath.Vector2d;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conical sensor to detect only one type of object, using colors.
 *
 */
public class AngleAndDistanceSensor extends  MDBRobotSensor{


    /**
     * The log to use.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(AngleAndDistanceSensor.class);

    /**
     * The Threshold allowed to say that an angle is in scope.
     */
    private static final double SCOPE_THRESHOLD = 0.000001;

    /**
     * The scope of the sensor.
     */
    private double scope;
    /**
     * The position of the sensor.
     */
    private double position;
    /**
     * The range of the sensor.
     */
    private double range;
    /**
     * Value read by the sensor.
     */
    private double[] value;
    /**
     * The only color to be detected by the sensor.
     */
    private String color;

    /**
     * MemoryDB sensor for the angle value.
     */
    private SocketWriter angleMDBSensor;

    /**
     * MemoryDB sensor for the distance value.
     */
    private SocketWriter distanceMDBSensor;

    /**
     * MemoryDB sensor for the visibility
     */
    private SocketWriter visibleMDBSensor;

    /**
     * @see MDBRobotSensor#sense(Scenario)
     */
    @Override
    public void sense(final Scenario scenario) {
        // Angle and distance are clamped to their writers' ranges before writing; visibility is
        // written unclamped. The value array is changed in place, so getValue and lineLog report
        // the clamped numbers.
        value = this.scenarioSensorization(scenario);


        if (value[0] > angleMDBSensor.getMaxValue()) {
            value[0] = angleMDBSensor.getMaxValue();
        } else if (value[0] < angleMDBSensor.getMinValue()) {
            value[0] = angleMDBSensor.getMinValue();
        }

        if (value[1] > distanceMDBSensor.getMaxValue()) {
            value[1] = distanceMDBSensor.getMaxValue();
        } else if (value[1] < distanceMDBSensor.getMinValue()) {
            value[1] = distanceMDBSensor.getMinValue();
        }

        angleMDBSensor.writeDouble(value[0]);
        distanceMDBSensor.writeDouble(value[1]);
        visibleMDBSensor.writeDouble(value[2]);

    }

    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    public double[] scenarioSensorization(final Scenario scenario) {

        double[] result = new double[3];

        // While the robot carries a load, reports angle 0, distance 0 and visible 1 without
        // scanning objects. A sensor must be registered under "LoadSensor", or this dereference
        // fails.
        if (((LoadSensor) getRobot().getSensors().get("LoadSensor")).getLoad() != null) {
            result[0] = 0;
            result[1] = 0;
            result[2] = 1;
            return result;
        }

        // Starts at the writer maximum so that only closer objects can replace it. The same number
        // is the not-found marker checked after the loop.
        double distance = distanceMDBSensor.getMaxValue();
        for (ScenarioObject so : scenario.getScenarioObjects().values()) {
            if (so instanceof ColoredObject
                    && ((ColoredObject) so).getColor().equalsIgnoreCase(color) && ((ColoredObject) so).getDetectable()) {
                double robotX = getRobot().getX();
                double robotY = getRobot().getY();
                double objX = so.getX();
                double objY = so.getY();
                double auxDistance = Math.sqrt(Math.pow(objX - robotX, 2)
                        + Math.pow(objY - robotY, 2));
                double robotOrientation = getRobot().getRobotOrientation();
                double sensorOrientation = robotOrientation + position;
                double angle = getAngle(robotX, robotY, objX, objY,
                        sensorOrientation);
                // Keeps the nearest in-scope object that is closer than range. With strict
                // comparisons, a tie keeps the object found first in map iteration order. The
                // angle is stored in degrees.
                if (isInScope(angle) && auxDistance < range && auxDistance < distance) {
                    distance = auxDistance;
                    result[0] = Math.toDegrees(angle);

                }
            }
        }
        // An unchanged distance means no object matched, so visible is 0 and the angle is set to
        // its maximum. The clamp in sense then leaves both values as they are.
        if (distance == distanceMDBSensor.getMaxValue()) {
            result[2] = 0;
            result[0] =  angleMDBSensor.getMaxValue();

        } else {
            result[2] = 1;
        }
        result[1] = distance;

        return result;
    }

    /**
     * Check if the given angle is inside the scope of the sensor.
     *
     * @param angle
     *            The angle to check.
     * @return {@code true} if the given angle is inside the scope of the
     *         sensor, {@code false} otherwise.
     */
    private boolean isInScope(double angle) {
        // True when the signed angle lies within half the scope on either side of the axis, with
        // both bounds shifted up by SCOPE_THRESHOLD. Example: a scope of 60 degrees (1.0472 rad)
        // accepts roughly -0.523598 to 0.523600 rad.
        return angle + (scope / 2.0) >= SCOPE_THRESHOLD
                && angle - (scope / 2.0) <= SCOPE_THRESHOLD;
    }

    /**
     * Get the angle between the orientation of sensor represented as a vector
     * directionVector, and and an imaginary vector between the position of the
     * robot and the object.
     * <br/>
     * The imaginary vector is called toObjectVector.
     *
     * @param robotX
     *            robotX X position of the robot.
     * @param robotY
     *            Y position of the robot
     * @param objX
     *            X position of the object.
     * @param objY
     *            Y position of the object.
     * @param sensorOrientation
     *            Orientation of the sensor.
     * @return The angle between the vectors. The sign is similar to the angle
     *         of the sensor, the result is in radians.
     */
    private double getAngle(double robotX, double robotY, double objX,
                            double objY, double sensorOrientation) {


        // Unit vector along the sensor axis. cos and sin take radians, and position was converted
        // to radians in configure.
        Vector2d directionVector = new Vector2d(Math.cos(sensorOrientation), Math.sin(sensorOrientation));

        Vector2d toObjectVector = getRobot().getScenario().getDistanceVector(robotX,robotY,objX,objY);

        // Vector2d.angle is unsigned and lies in [0, pi], so the sign is added below.
        double angle = directionVector.angle(toObjectVector);


        // p is toObjectVector rotated 90 degrees counterclockwise. If the axis is within 90
        // degrees of p, the object lies clockwise of the axis and the angle becomes negative.
        // Example: axis (1,0) and object at (0,1) give p = (-1,0), so the angle stays +pi/2.
        Vector2d p = new Vector2d(-toObjectVector.y, toObjectVector.x);

        if (p.angle(directionVector) < Math.PI / 2)
            angle = -angle;


        return angle;

    }

    /**
     * @see MDBRobotComponent#configure(Configuration)
     */

    @Override
    public void configure(Configuration configuration) {
        // Each writer is registered in getMdbSensors under its own id. Position and scope are read
        // in degrees and stored in radians; range is kept as given.
        String idAngleSensor = configuration.getString("angleId");
        angleMDBSensor = new SocketWriter(idAngleSensor);
        getMdbSensors().put(angleMDBSensor.getId(), angleMDBSensor);
        String idDistanceSensor = configuration.getString("distanceId");
        distanceMDBSensor = new SocketWriter(idDistanceSensor);
        getMdbSensors().put(distanceMDBSensor.getId(), distanceMDBSensor);
        String idVisibleSensor = configuration.getString("visibleId");
        visibleMDBSensor = new SocketWriter(idVisibleSensor);
        getMdbSensors().put(visibleMDBSensor.getId(), visibleMDBSensor);
        color = configuration.getString("color");
        position = Math.toRadians(configuration.getDouble("position"));
        range = configuration.getDouble("range");
        scope = Math.toRadians(configuration.getDouble("scope"));
    }

    /**
     * Get the value
     *
     * @return Value sensed by the sensor.
     */
    public double[] getValue() {
        return value;
    }

    /**
     * Get the range.
     *
     * @return The range of the sensor.
     */
    public double getRange() {
        return range;
    }

    /**
     * Get the colour.
     *
     * @return The colour of the only detectable object.
     */
    public String getColor() {
        return color;
    }

    /**
     * Get the scope of the sensor.
     *
     * @return The scope of the sensor.
     */
    public double getScope() {
        return scope;
    }

    /**
     * Get the position of the sensor.
     *
     * @return The position of the sensor.
     */
    public double getPosition() {
        return position;
    }

    /**
     * @see es.udc.gii.mdb.util.testing.robot.RobotComponent#headLog()
     */
    @Override
    public String headLog() {
        // Column order must match lineLog: angle, distance, visible, separated by tabs.
        return getId() + "_angle\t" + getId() + "_distance\t" + getId() + "_visible";
    }

    /**
     * @see es.udc.gii.mdb.util.testing.robot.RobotComponent#lineLog()
     */
    @Override
    public String lineLog() {
        // value is null until the first sense call, so placeholders keep the column count.
        if(value == null) {
            return "-\t-\t-";
        }
        return value[0] + "\t" + value[1] + "\t" + value[2];
    }


}
