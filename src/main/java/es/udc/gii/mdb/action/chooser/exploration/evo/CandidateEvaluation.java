/*
 * Holds the per-reward-model scores computed for one candidate action-perception pair and combines
 * them into a single evaluation. A positive blind intrinsic motivation wins outright. Otherwise
 * the extrinsic improvement of the best reward model is blended with a certainty-weighted
 * intrinsic average. getExtrinsicEvaluation records the model it picks in maxVFChosen, and
 * getEvaluation reads that model's success certainty afterwards. getLogLine flattens the pair and
 * every score into one row of doubles.
 */
package es.udc.gii.mdb.action.chooser.exploration.evo;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CandidateEvaluation {
    
    private ActionPerceptionPair app;
    private Map<String, Double> expectedUtilities;
    private Map<String, Double> extrinsicEvaluationMap;
    private Map<String, Double> densityCertaintyMap;
    private Map<String, Double> successCertaintyMap;
    private Map<String, Double> intrinsicEvaluationMap;
    private double previousExtrinsicEvaluation;
    private double previousCd;
    private double previousCs;
    private double intrinsicBlindMotivation;
    private Map<String, Double> dt_kMap;
    private Map<String, Double> dt_actMap;
    private Map<String, Double> dt_satMap;
    /**
     * Id of the reward model picked by the last getExtrinsicEvaluation call. It is empty when no
     * model was picked or when the blind value was returned.
     */
    private String maxVFChosen = "";
    
    public CandidateEvaluation(ActionPerceptionPair app, 
            Map<String, Double> expectedUtilities, 
            Map<String, Double> extrinsicEvaluationMap, 
            Map<String, Double> densityCertaintyMap, 
            Map<String, Double> successCertaintyMap, 
            Map<String, Double> intrinsicEvaluationMap, 
            double previousExtrinsicEvaluation, 
            double previousCd, 
            double previousCs, 
            double intrinsicBlindMotivation, 
            Map<String, Double> dt_kMap, 
            Map<String, Double> dt_actMap, 
            Map<String, Double> dt_satMap) {
        this.app = app;
        this.expectedUtilities = expectedUtilities;
        this.extrinsicEvaluationMap = extrinsicEvaluationMap;
        this.densityCertaintyMap = densityCertaintyMap;
        this.successCertaintyMap = successCertaintyMap;
        this.intrinsicEvaluationMap = intrinsicEvaluationMap;
        this.previousExtrinsicEvaluation = previousExtrinsicEvaluation;
        this.intrinsicBlindMotivation = intrinsicBlindMotivation;
        this.dt_kMap = dt_kMap;
        this.dt_actMap = dt_actMap;
        this.dt_satMap = dt_satMap;
        this.previousCd = previousCd;
        this.previousCs = previousCs;
    }
    
    public double getEvaluation() {
        double blind = getIntrinsicBlindEvaluation();
        if (blind > 0) {
            maxVFChosen = "";
            return blind;
        }
        double intrValue = getIntrinsicEvaluation();
        // This call must come before the success-certainty lookups below, because it sets
        // maxVFChosen.
        double extrValue = getExtrinsicEvaluation();
        if(intrValue == 0 && extrValue == 0){
            return 0.0;
        }
        // With success certainty Cs of the chosen model, the result is ((1+Cs)*E + (1-Cs)*I)/2.
        // For example, Cs 0.5, E 0.4 and I 0.2 give (0.6 + 0.1)/2 = 0.35.
        if (extrValue > 0) {
            return ((1 + successCertaintyMap.get(maxVFChosen)) * extrValue + (1 - successCertaintyMap.get(maxVFChosen)) * intrValue) / 2;
        }
        else {
            // For a non-positive E, the extrinsic term is shifted by +1 before blending and the
            // result is shifted back by 1. For example, Cs 0.5, E -0.4 and I 0.2 give (1.5*0.6 +
            // 0.5*0.2)/2 - 1 = -0.5. With Cs 1 the result is exactly E.
            return ((1 + successCertaintyMap.get(maxVFChosen)) * (extrValue + 1) + (1 - successCertaintyMap.get(maxVFChosen)) * intrValue) / 2 - 1;
        }
    }
    
    public double getExtrinsicEvaluation() {
                
        if(extrinsicEvaluationMap.keySet().isEmpty()){
            maxVFChosen = "";
            return 0.0;
        }
                
        /* Get variation function with max value and certainty */
        double maxWithCertainty = -Double.MAX_VALUE;
        String maxK = "";
        // Models are ranked by value times success certainty times density certainty. The strict
        // comparison keeps the first of equal products in key-set order.
        for (String k : extrinsicEvaluationMap.keySet()) {
            double thisWithC = extrinsicEvaluationMap.get(k) * successCertaintyMap.get(k) * densityCertaintyMap.get(k);
            if (thisWithC > maxWithCertainty) {
                maxWithCertainty = thisWithC;
                maxK = k;
                maxVFChosen = maxK;
            }
        }
        double maxValue = extrinsicEvaluationMap.get(maxK) * successCertaintyMap.get(maxK) * densityCertaintyMap.get(maxK);
        double prevValue = previousExtrinsicEvaluation * previousCd * previousCs;
        
        // The gain over the previous step's certainty-weighted value is scaled by the trace size
        // of the first registered reward model's memory. For example, (0.5 - 0.3) * 10 = 2.0.
        return (maxValue - prevValue) * ((MotivationEpisodicMemory) ModelMap.getInstance().getRewardsModels().get(0).getMemory()).getTraceSize();
    }
    
    /**
     * Intrinsic values averaged with weights (1 - Cs), then scaled by (1 - product of all Cs).
     * With Cs 0.5 and 0, I 0.4 and 0.2: (1 - 0) * (0.2 + 0.2) / 1.5 ≈ 0.267. With every Cs 1 it
     * is 0.
     */
    public double getIntrinsicEvaluation() {
        if(successCertaintyMap.isEmpty()){
            return 0.0;
        }
        double product = 1;
        double sumCs = 0;
        double sumIntrinsic = 0;
        // intrinsicEvaluationMap needs an entry for every key of successCertaintyMap.
        for (String key : successCertaintyMap.keySet()) {
            product *= successCertaintyMap.get(key);
            sumCs += 1 - successCertaintyMap.get(key);
            sumIntrinsic += (1 - successCertaintyMap.get(key)) * intrinsicEvaluationMap.get(key);
        }
        return sumCs == 0 ? 0.0 : (1 - product) * sumIntrinsic / sumCs;
    }
    
    public double getIntrinsicBlindEvaluation() {
        return intrinsicBlindMotivation;
    }
    
    public void setIntrinsicBlindMotivation(double intrinsicBlindMotivation) {
        this.intrinsicBlindMotivation = intrinsicBlindMotivation;
    }
    
    public ActionPerceptionPair getApp() {
        return app;
    }
    
    /**
     * Row layout is: external perception at t, the first strategy element's value, predicted
     * external perception, then the total, extrinsic, intrinsic and blind evaluations. After that
     * come nine values for each reward model that has an expected utility, so row length varies
     * with the candidate.
     */
    public List<Double> getLogLine() {
        List<Double> logLine = new ArrayList();
        for (ComponentValue cv : app.getExternalT().getValues()) {
            logLine.add(cv.getValue());
        }
        logLine.add(app.getStrategy().get(0).getValue());
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            logLine.add(cv.getValue());
        }
        logLine.add(getEvaluation());
        logLine.add(getExtrinsicEvaluation());
        logLine.add(getIntrinsicEvaluation());
        logLine.add(getIntrinsicBlindEvaluation());
        for (RewardModel model : ModelMap.getInstance().getRewardsModels()) {
            String rmId = model.getID();
            if (expectedUtilities.containsKey(rmId)) {
                logLine.add(expectedUtilities.get(rmId));
                logLine.add(successCertaintyMap.get(rmId));
                logLine.add(densityCertaintyMap.get(rmId));
                logLine.add(dt_kMap.get(rmId));
                logLine.add(dt_actMap.get(rmId));
                logLine.add(dt_satMap.get(rmId));
                logLine.add(extrinsicEvaluationMap.get(rmId));
                logLine.add(previousExtrinsicEvaluation);
                logLine.add(intrinsicEvaluationMap.get(rmId));
            }
        }
        return logLine;
    }
    
    public Map<String, Double> getDensityCertaintyMap() {
        return densityCertaintyMap;
    }
    
    public String getMaxVFChosen() {
        return maxVFChosen;
    }
    
}
