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
public class RelativeXYSensor extends MDBRobotSensor {

    /**
     * The log to use.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(RelativeXYSensor.class);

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
     * MemoryDB sensor for the X value.
     */
    private SocketWriter xMDBSensor;

    /**
     * MemoryDB sensor for the Y value.
     */
    private SocketWriter yMDBSensor;


    /**
     * @see MDBRobotSensor#sense(Scenario)
     */
    @Override
    public void sense(final Scenario scenario) {
        // Both coordinates are clamped to their writers' ranges and changed in place, so getValue
        // and lineLog report the clamped numbers.
        value = this.scenarioSensorization(scenario);

        if (value[0] > xMDBSensor.getMaxValue()) {
            value[0] = xMDBSensor.getMaxValue();
        } else if (value[0] < xMDBSensor.getMinValue()) {
            value[0] = xMDBSensor.getMinValue();
        }

        if (value[1] > yMDBSensor.getMaxValue()) {
            value[1] = yMDBSensor.getMaxValue();
        } else if (value[1] < yMDBSensor.getMinValue()) {
            value[1] = yMDBSensor.getMinValue();
        }

        xMDBSensor.writeDouble(value[0]);
        yMDBSensor.writeDouble(value[1]);

    }

    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    public double[] scenarioSensorization(final Scenario scenario) {

        double[] result = new double[2];

        // While the robot carries a load, reports (0, 0) without scanning objects. A sensor must
        // be registered under "LoadSensor", or this dereference fails.
        if (((LoadSensor) getRobot().getSensors().get("LoadSensor")).getLoad() != null) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }

        // Defaults reported when no object is detected within 500 units.
        double x = 400.0;
        double y = 300.0;
        // Only an object closer than 500 can replace the defaults.
        double distance = 500.0;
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
                double[] angleAndDisntace = getAngleAndDistance(robotX, robotY, objX, objY,
                        sensorOrientation);
                double angle = angleAndDisntace[1];
                // The distance that is compared is the length of the scenario's distance vector.
                auxDistance = angleAndDisntace[0];

                // Keeps the nearest in-scope object. With the strict comparison, a tie keeps the
                // one found first in iteration order.
                if (isInScope(angle) && auxDistance < distance) {

                    distance = auxDistance;
                    // Converts polar to Cartesian in the sensor frame: x along the axis and y to
                    // its counterclockwise side. Example: distance 100 at 0.5236 rad (30 degrees)
                    // gives x ≈ 86.6 and y = 50.0.
                    x =  distance*Math.cos(angle);
                    y =  distance*Math.sin(angle);


                }
            }
        }
        // A distance below 500 means an object matched. Otherwise the fixed defaults (400, 300)
        // are reported.
        if(distance<500.0){
            result[0] = x;
            result[1] = y;
        }else{
            result[0] = 400.0;
            result[1] = 300.0;
        }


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
        // both bounds shifted up by SCOPE_THRESHOLD. Example: a scope of 90 degrees accepts
        // roughly -0.785397 to 0.785399 rad.
        return angle + (scope / 2.0) >= SCOPE_THRESHOLD
                && angle - (scope / 2.0) <= SCOPE_THRESHOLD;
    }

    /**
     * Get the angle between the orientation of sensor represented as a vector
     * directionVector, and and an imaginary vector between the position of the
     * robot and the object, together with the length of that vector.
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
     * @return An array with the distance to the object at index 0 and the
     *         angle between the vectors (in radians, signed) at index 1.
     */
    private double[] getAngleAndDistance(double robotX, double robotY, double objX,
                            double objY, double sensorOrientation) {


        Vector2d directionVector = new Vector2d(Math.cos(sensorOrientation), Math.sin(sensorOrientation));

        Vector2d toObjectVector = getRobot().getScenario().getDistanceVector(robotX,robotY,objX,objY);

        double angle = directionVector.angle(toObjectVector);


        // p is toObjectVector rotated 90 degrees counterclockwise. An axis within 90 degrees of p
        // means the object is clockwise of the axis, so the angle is made negative.
        Vector2d p = new Vector2d(-toObjectVector.y, toObjectVector.x);

        if (p.angle(directionVector) < Math.PI / 2)
            angle = -angle;

        double[] angleAndDistance = new double[2];

        angleAndDistance[0] = toObjectVector.length();
        angleAndDistance[1] = angle;

        return angleAndDistance;

    }

    /**
     * @see MDBRobotComponent#configure(Configuration)
     */

    @Override
    public void configure(Configuration configuration) {
        // Each writer is registered in getMdbSensors under its own id. Position and scope are read
        // in degrees and stored in radians.
        String idXSensor = configuration.getString("xId");
        xMDBSensor = new SocketWriter(idXSensor);
        getMdbSensors().put(xMDBSensor.getId(), xMDBSensor);
        String idYSensor = configuration.getString("yId");
        yMDBSensor = new SocketWriter(idYSensor);
        getMdbSensors().put(yMDBSensor.getId(), yMDBSensor);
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
        // Column order must match lineLog: x, then y, separated by a tab.
        return getId() + "_x\t" + getId() + "_y";
    }

    /**
     * @see es.udc.gii.mdb.util.testing.robot.RobotComponent#lineLog()
     */
    @Override
    public String lineLog() {
        // value is null until the first sense call, so placeholders keep the column count.
        if(value == null){
            return "-\t-";
        }
        return value[0] + "\t" + value[1];
    }

}
