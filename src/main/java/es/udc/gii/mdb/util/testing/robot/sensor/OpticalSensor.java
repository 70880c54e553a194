package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;

import org.apache.commons.configuration.Configuration;

/**
 * Conical sensor that reads the distance to the nearest object of one colour, or its range when
 * there is none.
 */
public class OpticalSensor extends DoubleSensor {

    private String color;

    /**
     * Angle of the sensor axis from the robot heading, in radians.
     */
    private double position;

    private double range;

    /**
     * Width of the cone, in radians.
     */
    private double scope;

    @Override
    public double scenarioSensorization(final Scenario scenario) {
        ScenarioObject so = detect(scenario, color, position, range, scope);
        // Nothing seen reads range, the same value an object at the range limit would give, though
        // detect excludes such an object.
        return so == null ? range : getDistance(so);
    }

    /**
     * Besides the id, reads color, position (degrees), range and scope (degrees).
     */
    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        color = configuration.getString("color");
        // Configured in degrees but stored in radians, as detect and getAngle expect; e.g. scope
        // 90 becomes PI/2, a cone of 45 degrees on each side.
        position = Math.toRadians(configuration.getDouble("position"));
        range = configuration.getDouble("range");
        scope = Math.toRadians(configuration.getDouble("scope"));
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
