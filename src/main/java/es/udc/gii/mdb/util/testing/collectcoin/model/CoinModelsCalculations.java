package es.udc.gii.mdb.util.testing.collectcoin.model;

/**
 * Geometry of one move of the coin collector robot: where a coin seen at a distance and angle is
 * after the robot turns and advances. The results are kept until the next calculation.
 */
public final class CoinModelsCalculations {

    /**
     * Static results shared by all callers: each calculation overwrites them, so read both getters
     * before the next call; calls from several threads would mix results.
     */
    private static double distance;

    private static double angle;

    private CoinModelsCalculations() {
    }

    /**
     * @param distance distance to the coin
     * @param angle angle to the coin from the robot heading, radians, positive counterclockwise
     * @param motor turn of the robot, radians, positive clockwise (as AngleMotorActuator)
     * @param avance advance of the robot after turning
     */
    public static void calculateFromDistanceAndAngle(double distance, double angle, double motor,
            double avance) {
        // A clockwise turn moves the coin counterclockwise in the robot frame, hence angle +
        // motor; advancing subtracts avance from x. E.g. distance 100, angle 0, motor 0, avance 25
        // gives distance 75, angle 0.
        double x = distance * Math.cos(angle + motor) - avance;
        double y = distance * Math.sin(angle + motor);
        CoinModelsCalculations.distance = Math.hypot(x, y);
        CoinModelsCalculations.angle = Math.atan2(y, x);
    }

    /**
     * @return the distance to the coin after the move.
     */
    public static double getDistance() {
        return distance;
    }

    /**
     * @return the angle to the coin after the move, radians in [-PI, PI].
     */
    public static double getAngle() {
        return angle;
    }
}
