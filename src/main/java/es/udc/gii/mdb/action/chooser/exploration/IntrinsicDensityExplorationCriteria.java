/*
 * Scores pairs by a reward model's global frequency criterion, either one at a time through
 * getValue or as a batch through getValues. getValues also min-max scales the batch and records
 * its bounds for getMinValue and getMaxValue.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates intrinsic exploration criteria based on the global frequency of an {@link ActionPerceptionPair}.
 */
public class IntrinsicDensityExplorationCriteria {

    /**
     * Bounds of the latest getValues call: 0.0 before any call, and the starting extremes after an
     * empty list.
     */
    private double minValue;
    private double maxValue;

    public List<Double> getValues(List<ActionPerceptionPair> appList, RewardModel rewardModel) {
        minValue = Double.MAX_VALUE;
        maxValue = -Double.MAX_VALUE;

        List<Double> values = new ArrayList<Double>();
        for (ActionPerceptionPair app : appList) {
            double value = getValue(app, rewardModel);
            
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }

            values.add(value);

        }

        //Normalise values
        List<Double> normValues = new ArrayList<Double>();
        for (Double v : values) {
            // A zero range, as with a single pair or when all pairs tie, gives 0 for every pair.
            if (maxValue - minValue > 0) {
                normValues.add((v - minValue) / (maxValue - minValue));
            } else {
                normValues.add(0.0);
            }
        }
        return normValues;
    }

    public double getValue(ActionPerceptionPair app, RewardModel rewardModel) {
        double value = 0.0;
        // Evaluates only when the criterion reports itself available; a null criterion or any
        // exception also gives 0.0.
        try {
            value = rewardModel.getGlobalFrequencyCriterion().isAvailable() ? rewardModel.getGlobalFrequencyCriterion().evaluate(app) : 0.0;
        } catch (Exception e) {
            value = 0.0;
        }
        return value;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }
}
