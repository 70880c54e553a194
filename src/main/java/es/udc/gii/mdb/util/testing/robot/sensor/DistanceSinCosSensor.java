package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.socket.SocketWriter;

import org.apache.commons.configuration.Configuration;

/**
 * Conical sensor of the nearest object of one colour: sine and cosine of its angle from the
 * sensor axis (positive counterclockwise) and its distance. With no object in range and scope it
 * reads 0, 0 and the range.
 */
public class DistanceSinCosSensor extends MDBRobotSensor {

    private final String color;

    /**
     * Angle of the sensor axis from the robot heading, in radians.
     */
    private final double position;

    private final double range;

    /**
     * Width of the cone, in radians.
     */
    private final double scope;

    /**
     * Values last sent.
     */
    private double[] value;

    public DistanceSinCosSensor(String color, double position, double range, double scope) {
        this.color = color;
        this.position = position;
        this.range = range;
        this.scope = scope;
    }

    /**
     * Sends each value, clamped to its MDB sensor range, in the order of scenarioSensorization.
     */
    @Override
    public void sense(final Scenario scenario) {
        value = scenarioSensorization(scenario);
        int i = 0;
        for (SocketWriter sw : getMdbSensors().values()) {
            // Clamped in place, so getValue returns the values actually sent. The writers must
            // hold sin, cos and distance in that order to match the array.
            value[i] = Math.max(sw.getMinValue(), Math.min(sw.getMaxValue(), value[i]));
            sw.writeDouble(value[i++]);
        }
    }

    /**
     * @return sine and cosine of the angle to the detected object and its distance.
     */
    public double[] scenarioSensorization(final Scenario scenario) {
        ScenarioObject so = detect(scenario, color, position, range, scope);
        if (so == null) {
            // Sin and cos both 0 mark no object, since a detected one has sin² + cos² = 1;
            // distance reads the full range.
            return new double[] {0.0, 0.0, range};
        }
        double angle = getAngle(so, position);
        // Unlike the raw angle, sin and cos change smoothly across ±PI: angles just either side of
        // PI both give cos near -1.
        return new double[] {Math.sin(angle), Math.cos(angle), getDistance(so)};
    }

    /**
     * Reads the MDB sensor ids of the values: sinId, cosId, distanceId.
     */
    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        for (String key : new String[] {"sinId", "cosId", "distanceId"}) {
            // Keyed by the configured id, so the three ids must differ; a repeated id replaces the
            // earlier writer, and fewer than three values are sent.
            getMdbSensors().put(configuration.getString(key), new SocketWriter(configuration.getString(key)));
        }
    }

    public double[] getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public double getPosition() {
        return position;
    }

    public double getRange() {
        return range;
    }

    public double getScope() {
        return scope;
    }
}
