/*
 * Computes a satisfaction value for a motivation episode from the coin angle, coin distance and
 * visibility in the episode's external perception at t+n. getDecayValue reads those components by
 * relative index, returns 0 when the coin is not visible, and otherwise adds two exponential
 * terms. The distance term falls as distance grows and the angle term falls as the absolute angle
 * grows, each scaled by a configured maximum. Calling configure first sets those maximums; until
 * then they are 0.0.
 */
package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.perception.ActionPerceptionPairMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;

public class DecaySatisfactionFunction implements DecayFunctionInterface {
    private double maxDistanceValue;
    private double maxAngleValue;

    @Override
    public double getDecayValue(MotivationEpisode motivationEpisody, double initValue, double endValue, double currentValue) {
        ComponentValue angle = motivationEpisody.getActionPerceptionPair().getExternalTn().get(ActionPerceptionPairMap.getInstance().getRelativeIndex("coinAngle_t+n"));
        ComponentValue distance = motivationEpisody.getActionPerceptionPair().getExternalTn().get(ActionPerceptionPairMap.getInstance().getRelativeIndex("coinDistance_t+n"));
        ComponentValue visible = motivationEpisody.getActionPerceptionPair().getExternalTn().get(ActionPerceptionPairMap.getInstance().getRelativeIndex("visible_t+n"));
        // Visibility at or below 1e-6 counts as not visible, which also absorbs small
        // floating-point noise around zero.
        if (visible.getValue() <= 0.000001) {
            return 0;
        } else {
            return satisfactionFunction(angle.getValue(), distance.getValue());
        }
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // Missing keys fall back to the defaults, 500 for distance and 90 for angle.
        this.maxDistanceValue = configuration.getDouble("maxDistanceValue", 500.0);
        this.maxAngleValue = configuration.getDouble("maxAngleValue", 90.0);
    }

    private double satisfactionFunction(double angle, double distance) {
        // Only an exact match with the maximum gives 0; a larger distance still yields a small
        // positive value.
        if (distance == maxDistanceValue) {
            return 0;
        } else {
            double d = 4 * normalizeDistanceValue(distance);
            double a = 4 * normalizeAngleValue(angle);

            // Example with the defaults: distance 250 gives d = 2 and angle 45 gives a = 2, so the
            // result is exp(-2) + exp(-2), about 0.271. Distance 0 and angle 0 give the peak value
            // 2.0.
            double satisfaction = Math.exp(-d) + Math.exp(-Math.abs(a));
            return satisfaction;
        }
    }

    private double normalizeDistanceValue(double value) {
        double m = (1.0 / maxDistanceValue);
        return m * value;
    }

    private double normalizeAngleValue(double value) {
        double m = (1.0 / maxAngleValue);
        return m * Math.abs(value);
    }

    @Override
    public double getInitValue() {
        // Matches the peak of satisfactionFunction, reached at distance 0 and angle 0.
        return 2.0;
    }

    @Override
    public double getDecayFactor() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
