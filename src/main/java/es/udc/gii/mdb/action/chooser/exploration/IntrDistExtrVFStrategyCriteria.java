/*
 * Scores action-perception pairs for exploration by adding up, over the reward models of the
 * global ModelMap, a blend of a normalised intrinsic value and a normalised change in the model's
 * output, weighted by the pair's share of density certainty and by expected utility. Values are
 * keyed by reward model ID instead of by position, inside lists that follow the order of appList.
 * getValues collects raw values and per-ID bounds, normalises them, combines them, and finally
 * stores a log block that getLogMultipleData later flattens. configure must run first, because it
 * builds the intrinsic criterion.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * Calculates a value for an {@link ActionPerceptionPair} by adding, for every reward model:
 *      * <code>EU*(Cd/sumCd)*((1-Cd*Cs)*I(app) + (Cd*Cs)*dVF(app))</code>
 * where:
 *      * <code>Cd</code> is the density certainty for this action-perception pair, 
 *        <code>Cs</code> is the success certainty, <code>EU</code> the expected utility
 *        and <code>dVF</code> the difference between the current Value Function and the
 *        Value Function of the previous state, scaled by the memory capacity.
 *        The <code>Cd/sumCd</code> weight is only used when some density certainty is not zero.
 * Normalises intrinsic and extrinsic values by using the maximum and minimum values
 *      between them.
 * Parameters:
 *      * <code>n</code> parameter of the intrinsic exploration criteria
 *      * <code>useAction</code> define which vector will be used
 */
public class IntrDistExtrVFStrategyCriteria extends Observable implements ExplorationCriteria {

    /**
     * Built by configure from the n and useAction settings, and null until then.
     */
    private IntrinsicExplorationCriteria intrinsicExplorationCriteria;
    /**
     * Replaced at the end of each completed getValues call; while it is null, getLogMultipleData
     * returns an empty list.
     */
    private IntrDistExtrVFStrategyCriteriaLogBlock logData;
    //Used for the old log system
    private List<List<Double>> forLogging;
    //Used for the old log system
    private List<Double> thisLog = null;

    @Override
    public List<Double> getLogData() {
        // Returns the list built for the last pair of the latest getValues call: for each model
        // its EU, intrinsic value, current and previous output, delta, Cd and Cs, followed by the
        // normalised intrinsic and extrinsic values of every model. An empty appList leaves the
        // list from the previous call in place.
        return thisLog;
    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        // Rebuilt from the stored block on each call, in the same per-model field order as the
        // fields of the block; a model added after that call has no fields.
        forLogging = new ArrayList<List<Double>>();
        if (logData != null) {
            for (Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock> map : logData.getLogData()) {
                List<Double> values = new ArrayList<Double>();
                for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                    if (!map.containsKey(rm.getID())) {
                        continue;
                    }
                    IntrDistExtrVFStrategyCriteriaLogRewardModelBlock block = map.get(rm.getID());
                    // Eleven values per model, in the field order of the log block.
                    values.add(block.getEu());
                    values.add(block.getIntrinsicValue());
                    values.add(block.getCurrentVF());
                    values.add(block.getPreviousVF());
                    values.add(block.getDeltaVF());
                    values.add(block.getCd());
                    values.add(block.getCs());
                    values.add(block.getIntrinsicNorm());
                    values.add(block.getExtrinsicNorm());
                    values.add(block.getIntrinsicNormPond());
                    values.add(block.getExtrinsicNormPond());
                }
                forLogging.add(values);
            }
        }

        return forLogging;
    }

    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        // Each pair's list is added here as soon as it is built, and the second pass appends the
        // normalised values to it.
        forLogging = new ArrayList<List<Double>>();
        Map<String, Double> minIntrValues = new HashMap<String, Double>();
        Map<String, Double> maxIntrValues = new HashMap<String, Double>();
        Map<String, Double> minExtrValues = new HashMap<String, Double>();
        Map<String, Double> maxExtrValues = new HashMap<String, Double>();
        List<Map<String, Double>> intrinsicValues = new ArrayList<Map<String, Double>>();
        List<Map<String, Double>> extrinsicValues = new ArrayList<Map<String, Double>>();
        List<Map<String, Double>> densityC = new ArrayList<Map<String, Double>>();
        List<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>> logDataList = new ArrayList<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>>();

        for (ActionPerceptionPair app : appList) {
            Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock> thisAppData = new HashMap<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>();
            Map<String, Double> appInstrinicValues = new HashMap<String, Double>();
            Map<String, Double> appExtrinicValues = new HashMap<String, Double>();
            Map<String, Double> appDensityCValues = new HashMap<String, Double>();
            // A fresh list for each pair, so once the loop ends thisLog is the last pair's list.
            thisLog = new ArrayList<Double>();

            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                IntrDistExtrVFStrategyCriteriaLogRewardModelBlock thisAppRMData = new IntrDistExtrVFStrategyCriteriaLogRewardModelBlock();
                //Expected Utility
                double expectedUtility = rm.getEU();
                thisLog.add(expectedUtility);
                thisAppRMData.setEu(expectedUtility);

                //Calculation of the intrinsic value
                double intrValue = intrinsicExplorationCriteria.getValue(app, rm);
                thisLog.add(intrValue);
                thisAppRMData.setIntrinsicValue(intrValue);
                appInstrinicValues.put(rm.getID(), intrValue);
                // The first value seen for an ID sets both bounds, and later values only widen
                // them; the extrinsic bounds below work the same way.
                if ((maxIntrValues.containsKey(rm.getID()) && intrValue > maxIntrValues.get(rm.getID())) || !maxIntrValues.containsKey(rm.getID())) {
                    maxIntrValues.put(rm.getID(), intrValue);
                }
                if ((minIntrValues.containsKey(rm.getID()) && intrValue < minIntrValues.get(rm.getID())) || !minIntrValues.containsKey(rm.getID())) {
                    minIntrValues.put(rm.getID(), intrValue);
                }

                //*<code>dVF</code>Delta Value Function
                double extrValue = rm.calculateOutput(app).get(0).getValue();
                double prevExtrValue = evaluatePreviousReward(app, rm);
                thisLog.add(extrValue);
                thisAppRMData.setCurrentVF(extrValue);
                thisLog.add(prevExtrValue);
                thisAppRMData.setPreviousVF(prevExtrValue);

                // The change in output is scaled by the memory's maximum capacity: a current value
                // of 0.75, a previous value of 0.5 and a capacity of 20 give (0.75-0.5)*20 = 5.0.
                extrValue = (extrValue - prevExtrValue) * rm.getMemory().getMaxCapacity();

                thisLog.add(extrValue);
                thisAppRMData.setDeltaVF(extrValue);


                appExtrinicValues.put(rm.getID(), extrValue);
                if ((maxExtrValues.containsKey(rm.getID()) && extrValue > maxExtrValues.get(rm.getID())) || !maxExtrValues.containsKey(rm.getID())) {
                    maxExtrValues.put(rm.getID(), extrValue);
                }
                if ((minExtrValues.containsKey(rm.getID()) && extrValue < minExtrValues.get(rm.getID())) || !minExtrValues.containsKey(rm.getID())) {
                    minExtrValues.put(rm.getID(), extrValue);
                }

                //*<code>Cd</code>Density certainty
                double certaintyDensity = rm.getCertainty().getDensityCertainty(app);
                thisAppRMData.setCd(certaintyDensity);
                thisLog.add(certaintyDensity);
                //*<code>Cs</code>Success certainty
                thisLog.add(rm.getCertainty().getSuccessCertainty());
                thisAppRMData.setCs(rm.getCertainty().getSuccessCertainty());
                // Only density certainty is stored per pair, because success certainty and EU
                // belong to the model.
                appDensityCValues.put(rm.getID(), certaintyDensity);

                thisAppData.put(rm.getID(), thisAppRMData);
            }
            //Old system log
            forLogging.add(thisLog);
            logDataList.add(thisAppData);

            intrinsicValues.add(appInstrinicValues);
            extrinsicValues.add(appExtrinicValues);
            densityC.add(appDensityCValues);
        }

        //Normalize the values
        List<Map<String, Double>> normIntrinsicValues = new ArrayList<Map<String, Double>>();
        List<Map<String, Double>> normExtrinsicValues = new ArrayList<Map<String, Double>>();
        for (int i = 0; i < intrinsicValues.size(); i++) {
            Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock> thisAppData = logDataList.get(i);
            Map<String, Double> appIntrinsicValues = intrinsicValues.get(i);
            Map<String, Double> appExtrinsicValues = extrinsicValues.get(i);
            normIntrinsicValues.add(new HashMap<String, Double>());
            normExtrinsicValues.add(new HashMap<String, Double>());
            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                IntrDistExtrVFStrategyCriteriaLogRewardModelBlock thisAppRMData = thisAppData.get(rm.getID());
                //NORMALIZATION OF INTRINSIC VALUE
                if (maxIntrValues.get(rm.getID()) - minIntrValues.get(rm.getID()) > 0.0) {
                    double intrNormValue = (appIntrinsicValues.get(rm.getID()) - minIntrValues.get(rm.getID())) / (maxIntrValues.get(rm.getID()) - minIntrValues.get(rm.getID()));
                    normIntrinsicValues.get(i).put(rm.getID(), intrNormValue);
                    forLogging.get(i).add(intrNormValue);
                    thisAppRMData.setIntrinsicNorm(intrNormValue);
                } else {
                    normIntrinsicValues.get(i).put(rm.getID(), 0.0);
                    forLogging.get(i).add(0.0);
                    thisAppRMData.setIntrinsicNorm(0.0);
                }

                //NORMALIZATION OF EXTRINSIC VALUE
                if (maxExtrValues.get(rm.getID()) - minExtrValues.get(rm.getID()) > 0.0) {
                    double extrNormValue = (appExtrinsicValues.get(rm.getID()) - minExtrValues.get(rm.getID())) / (maxExtrValues.get(rm.getID()) - minExtrValues.get(rm.getID()));
                    normExtrinsicValues.get(i).put(rm.getID(), extrNormValue);
                    forLogging.get(i).add(extrNormValue);
                    thisAppRMData.setExtrinsicNorm(extrNormValue);
                } else {
                    normExtrinsicValues.get(i).put(rm.getID(), 0.0);
                    forLogging.get(i).add(0.0);
                    thisAppRMData.setExtrinsicNorm(0.0);
                }
            }
        }

        // Success certainty and EU do not depend on the pair, so one value per model ID serves
        // every pair.
        Map<String, Double> successC = new HashMap<String, Double>();
        Map<String, Double> expectedUtilities = new HashMap<String, Double>();
        for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
            successC.put(rm.getID(), rm.getCertainty().getSuccessCertainty());
            expectedUtilities.put(rm.getID(), rm.getEU());
        }

        //Final N Actions
        List<Double> finalValues = new ArrayList<Double>();
        for (int i = 0; i < appList.size(); i++) {
            double value = 0;
            Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock> thisAppData = logDataList.get(i);
            // The Cd/sumCd weight is applied only if some model's Cd for this pair exceeds 0.0001,
            // which avoids dividing by a sum near zero; otherwise each model adds its plain blend
            // times its EU.
            boolean cDifferentToZero = false;
            double sumCd = 0;
            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                double cdensityAPPRM = densityC.get(i).get(rm.getID());
                sumCd += cdensityAPPRM;
                if (cdensityAPPRM > 0.0001) {
                    cDifferentToZero = true;
                }
            }

            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                double evaluation = 0;
                // With Cs 0.5 and Cd 0.6, c is 0.3, so the blend takes 0.7 of the intrinsic term
                // and 0.3 of the delta term.
                double c = successC.get(rm.getID()) * densityC.get(i).get(rm.getID());
                evaluation += normIntrinsicValues.get(i).get(rm.getID()) * (1.0 - c);
                evaluation += normExtrinsicValues.get(i).get(rm.getID()) * c;

                if (cDifferentToZero) {
                    // Each model's share of the pair's total density certainty: Cd values of 0.6
                    // and 0.2 give weights of 0.75 and 0.25, and each weighted blend is then
                    // multiplied by that model's EU.
                    evaluation *= densityC.get(i).get(rm.getID()) / sumCd;
                }
                evaluation *= expectedUtilities.get(rm.getID());
                value += evaluation;
            }

            finalValues.add(value);
        }

        // Stored only after all values are computed, so getLogMultipleData reflects the latest
        // call that finished.
        logData = new IntrDistExtrVFStrategyCriteriaLogBlock(logDataList);
        return finalValues;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // Both settings fall back to defaults when absent, n to 1.0 and useAction to false; the
        // array {2, 5} is passed on as it stands.
        double n = configuration.getDouble("n", 1.0);
        boolean useAction = configuration.getBoolean("useAction", false);
        intrinsicExplorationCriteria = new IntrinsicExplorationCriteria(n, useAction, new int[]{2, 5});
    }

    @Override
    public void updateData(ActionPerceptionPair app) {
    }

    @Override
    public double getValue(ActionPerceptionPair app) {
        // Scoring works only in batches through getValues, because normalisation needs every pair
        // of the batch.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private double evaluatePreviousReward(ActionPerceptionPair app, RewardModel rewardModel) {
        // Builds an empty pair whose ExternalTn is this pair's ExternalT and evaluates the model's
        // first output on it; getValues subtracts this result from the current output as the
        // previous value.
        ActionPerceptionPair previousApp = new ActionPerceptionPair();
        previousApp.setExternalTn(app.getExternalT());
        return rewardModel.calculateOutput(previousApp).getValues().get(0).getValue();
    }
}
