package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.sensor.OpticalSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.RobotSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.SatisfactionSensor;

import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * This sensor returns the satisfaction achieved by a CoinDetectors with a
 * value in the range [0,2]
 * 
 * If the closest detection is exactly at the max distance the satisfaction is 0.
 */
public class CoinDetectorsSatisfactionSensor extends SatisfactionSensor {

    /**
     * The max distance, used to normalize the detected distance
     */
    private double maxDistance;
    /**
     * Limit used to normalize the angle; from configuration, 90 degrees by default.
     */
    private double maxAngle;
    
    /*
     * (non-Javadoc)
     * 
     * @see es.udc.gii.mdb.util.testing.robot.sensor.SatisfactionSensor#scenarioSensorization(es.udc.gii.mdb.util.testing.robot.scenario.Scenario)
     */
    @Override
    public double scenarioSensorization(Scenario scenario) {
        Map<String, RobotSensor> sensors = getRobot().getSensors();
        // Starts at infinity so the first optical reading always wins; with no optical sensors the
        // distance stays infinite and the angle stays 0.
        double minDistance = Double.POSITIVE_INFINITY;
        double angle = 0;
        for (RobotSensor rs : sensors.values()) {

            if (rs instanceof OpticalSensor) {
                OpticalSensor os = (OpticalSensor) rs;
                double result = os.getValue();
                // Strict comparison keeps the first sensor seen on ties, so the winner depends on
                // the map's iteration order.
                if (result < minDistance) {
                    minDistance = result;
                    angle = os.getPosition();
                }

            }
        }
        // Sensor positions are taken as radians and converted here, because maxAngle is in
        // degrees.
        return satisfactionFunction(Math.toDegrees(angle), minDistance);

    }

    /**
     * 
     * @param angle
     *            is the relative angle to the coin, in degrees.
     * @param distance
     *            is the distance to the coin
     * @return the satisfaction degree, afunction over distance and angle
     */
    private double satisfactionFunction(double angle, double distance) {
        // Only an exact match gives 0; a distance just below maxDistance still scores about
        // exp(-4) plus the angle term.
        if (distance == maxDistance) {
            return 0;
        }
        double d = 4 * normalizeDistanceValue(distance);
        double a = 4 * normalizeAngleValue(angle);
        // Each term lies in (0,1], so the sum lies in (0,2]. For example, distance 250 of 500 and
        // angle 45 of 90 give d=2, a=2, and 2*exp(-2), about 0.27.
        return Math.exp(-(d)) + Math.exp(-Math.abs(a));
    }
    
    private double normalizeDistanceValue(double value)
    {
        double m = 1 / maxDistance;

        return m * value;
    }
    
    private double normalizeAngleValue(double value)
    {
        double m = 1 / maxAngle;

        // The sign of the angle is dropped, so left and right offsets score the same.
        return m * Math.abs(value);
    }
    

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        maxDistance = configuration.getDouble("maxDistance", 500);
        maxAngle = configuration.getDouble("maxAngle", 90);

    }

}
