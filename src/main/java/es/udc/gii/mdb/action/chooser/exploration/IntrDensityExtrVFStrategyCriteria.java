/*
 * Scores a list of action-perception pairs for exploration by blending, for each reward model of
 * the global ModelMap, an inverted normalised density value with a normalised extrinsic value
 * weighted by the model's expected utility. configure must run before getValues, because it
 * creates the density criterion that getValues calls for every pair and model. getValues collects
 * the raw values and the per-model minimum and maximum in one pass, normalises them in a second
 * pass, and mixes them in a third using the product of success and density certainty. Positions in
 * the per-pair lists follow the order of the ModelMap reward model list, so that list must not
 * change while getValues runs.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * Calculates a value for an {@link ActionPerceptionPair} using the following criteria:
 *      * <code>(1-Cd*Cs)*I(app)+(Cd*Cs)*Ev(app)</code>
 * where:
 *      * <code>Cd</code> is the density certainty for this action-perception pair, 
 *        <code>Cs</code> is the success certainty, <code>I</code> the inverted normalised
 *        intrinsic density value and <code>Ev</code> the current Value Function weighted
 *        by the expected utility.
 * Normalises intrinsic and extrinsic values by using the maximum and minimum values
 *      between them.
 */
public class IntrDensityExtrVFStrategyCriteria extends Observable implements ExplorationCriteria {

    /**
     * Created by configure and null until then, so calling getValues first ends in a
     * NullPointerException.
     */
    private IntrinsicDensityExplorationCriteria intrinsicDensityExplorationCriteria;
    private List<List<Double>> forLogging;
    private List<Double> thisLog = null;

    @Override
    public List<Double> getLogData() {
        return thisLog;
    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        return forLogging;
    }

    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        forLogging = new ArrayList<List<Double>>();
        List<List<Double>> intrinsicValues = new ArrayList<List<Double>>();
        List<List<Double>> extrinsicValues = new ArrayList<List<Double>>();
        List<List<Double>> densityC = new ArrayList<List<Double>>();

        List<Double> minIntrValues = new ArrayList<Double>();
        List<Double> maxIntrValues = new ArrayList<Double>();
        List<Double> minExtrValues = new ArrayList<Double>();
        List<Double> maxExtrValues = new ArrayList<Double>();
        // Min and max are kept per reward model index, one entry for each reward model.
        for (int i = 0; i < ModelMap.getInstance().getRewardsModels().size(); i++) {
            // Starting at the extremes lets the first value seen for a model replace both bounds;
            // with an empty appList the bounds are never read.
            minIntrValues.add(Double.MAX_VALUE);
            maxIntrValues.add(-Double.MAX_VALUE);
            minExtrValues.add(Double.MAX_VALUE);
            maxExtrValues.add(-Double.MAX_VALUE);
        }

        for (ActionPerceptionPair app : appList) {
            List<Double> appInstrinicValues = new ArrayList<Double>();
            List<Double> appExtrinicValues = new ArrayList<Double>();
            List<Double> appDensityCValues = new ArrayList<Double>();
            int index = 0;
            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                //Calculation of the intrinsic value
                double intrValue = intrinsicDensityExplorationCriteria.getValue(app, rm);
                appInstrinicValues.add(intrValue);
                if (intrValue > maxIntrValues.get(index)) {
                    maxIntrValues.set(index, intrValue);
                }
                if (intrValue < minIntrValues.get(index)) {
                    minIntrValues.set(index, intrValue);
                }

                // Only the model's first output is used, scaled by its expected utility: an output
                // of 0.8 with an EU of 0.5 gives 0.4.
                double extrValue = rm.calculateOutput(app).get(0).getValue() * rm.getEU();
                appExtrinicValues.add(extrValue);
                if (extrValue > maxExtrValues.get(index)) {
                    maxExtrValues.set(index, extrValue);
                }
                if (extrValue < minExtrValues.get(index)) {
                    minExtrValues.set(index, extrValue);
                }

                // Density certainty depends on the pair, so it is kept per pair and model; success
                // certainty is read once per model further down.
                appDensityCValues.add(rm.getCertainty().getDensityCertainty(app));
                index++;
            }
            intrinsicValues.add(appInstrinicValues);
            extrinsicValues.add(appExtrinicValues);
            densityC.add(appDensityCValues);
            index++;
        }

        //Normalize the values
        List<List<Double>> normIntrinsicValues = new ArrayList<List<Double>>();
        List<List<Double>> normExtrinsicValues = new ArrayList<List<Double>>();
        for (int i = 0; i < intrinsicValues.size(); i++) {
            List<Double> appIntrinsicValues = intrinsicValues.get(i);
            List<Double> appExtrinsicValues = extrinsicValues.get(i);
            normIntrinsicValues.add(new ArrayList<Double>());
            normExtrinsicValues.add(new ArrayList<Double>());
            for (int j = 0; j < appIntrinsicValues.size(); j++) {
                //NORMALIZATION OF INTRINSIC VALUE
                if (maxIntrValues.get(j) - minIntrValues.get(j) > 0.0) {
                    double intrNormValue = (appIntrinsicValues.get(j) - minIntrValues.get(j)) / (maxIntrValues.get(j) - minIntrValues.get(j));
                    normIntrinsicValues.get(i).add(1.0 - intrNormValue);
                } else {
                    normIntrinsicValues.get(i).add(0.0);
                }

                //NORMALIZATION OF EXTRINSIC VALUE
                if (maxExtrValues.get(j) - minExtrValues.get(j) > 0.0) {
                    double extrNormValue = (appExtrinsicValues.get(j) - minExtrValues.get(j)) / (maxExtrValues.get(j) - minExtrValues.get(j));
                    normExtrinsicValues.get(i).add(extrNormValue);
                } else {
                    normExtrinsicValues.get(i).add(0.0);
                }
            }
        }

        List<Double> successC = new ArrayList<Double>();
        for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
            successC.add(rm.getCertainty().getSuccessCertainty());
        }

        //Final N Actions
        List<Double> finalValues = new ArrayList<Double>();
        for (int i = 0; i < appList.size(); i++) {
            double value = 0;
            for (int j = 0; j < intrinsicValues.get(i).size(); j++) {
                // Success and density certainty of model j.
                double c = successC.get(j) * densityC.get(i).get(j);
                // With Cs 0.5 and Cd 0.8, c is 0.4, so the pair takes 0.6 of its intrinsic term
                // and 0.4 of its extrinsic term for this model, and the terms of all models are
                // added together.
                value += normIntrinsicValues.get(i).get(j) * (1.0 - c);
                value += normExtrinsicValues.get(i).get(j) * c;
            }

            finalValues.add(value);
        }

        return finalValues;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // The configuration is not read; only the density criterion is created here.
        intrinsicDensityExplorationCriteria = new IntrinsicDensityExplorationCriteria();
    }

    @Override
    public void updateData(ActionPerceptionPair app) {
    }

    @Override
    public double getValue(ActionPerceptionPair app) {
        // Scoring works only in batches through getValues, because normalisation needs the whole
        // list of pairs.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
