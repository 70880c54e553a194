/*
 * Scores a list of candidate action-perception pairs for exploration. For every initialised reward
 * model it combines expected utility, predicted reward, density and success certainty, and an
 * intrinsic term built from the distances dt_k and dt_sat. getValues does all the work: it picks
 * the reward model that gives the best previous-perception evaluation times certainty, builds one
 * CandidateEvaluation per candidate, and switches to a blind intrinsic criterion when no density
 * certainty passes EVAL_THRESHOLD. Between calls it keeps the previous best candidate, its chosen
 * reward model and the blind flag, and uses them to remove stored points (anti-traces) from that
 * model's certainty. configure must run first, as it creates the blind criterion.
 */
package es.udc.gii.mdb.action.chooser.exploration.evo;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationCriteria;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.MDBRandom;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class EvoExplorationCriteria extends Observable implements ExplorationCriteria {

    /**
     * Created in configure and null until then, so a blind step before configure cannot score
     * candidates.
     */
    private EvoIntrinsicBlindCriteria intrinsicBlindCriteria;
    /**
     * Rebuilt on each getValues call after the first two iterations; getLogMultipleData returns an
     * empty list while this is still null.
     */
    private List<CandidateEvaluation> candidateEvaluations;

    /**
     * Density certainty a model must exceed, for some candidate, to avoid blind exploration;
     * anti-traces are also removed until certainty falls to this level.
     */
    private static final double EVAL_THRESHOLD = 0.01;

    /**
     * Best candidate of the last scored call; anti-traces are removed around its pair on the next
     * call.
     */
    private CandidateEvaluation previousBestCandidate;
    /**
     * Starts true, so the first scored call is never treated as a switch from non-blind to blind.
     */
    private boolean previousBlind = true;
    /**
     * ID of the reward model chosen by the last best candidate; while empty, no anti-traces are
     * placed.
     */
    private String lastVF = "";
    /**
     * Reset at the start of every getValues call, so it reports only whether the latest call
     * placed anti-traces.
     */
    private boolean antiTraceAdded = false;
    /**
     * Keeps the last model that received anti-traces, even through later calls that place none.
     */
    private RewardModel lastAntiTracesRM = null;

    @Override
    public List<Double> getLogData() {
        // All logging goes through getLogMultipleData; this always gives a fresh empty list.
        return new ArrayList<Double>();
    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        // One log line per candidate of the latest scored call.
        List<List<Double>> multipleLogData = new ArrayList<List<Double>>();
        if (candidateEvaluations != null) {
            for (CandidateEvaluation ce : candidateEvaluations) {
                multipleLogData.add(ce.getLogLine());
            }
        }
        return multipleLogData;
    }

    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        antiTraceAdded = false;
        // During iterations 0 and 1 every candidate gets a random score and no saved state
        // changes.
        if (MDBCore.getInstance().getIterations() < 2) {
            List<Double> randomValues = new ArrayList<Double>();
            for (int i = 0; i < appList.size(); i++) {
                randomValues.add(MDBRandom.nextDouble());
            }
            return randomValues;
        }

        // True if the rewards's density certainty is very low or zero
        boolean needBlindMotivation = true;
        // Taken car of the previous situation
        candidateEvaluations = new ArrayList<CandidateEvaluation>();
        // The loop keeps the model with the largest previous evaluation times density certainty of
        // the previous perception. Example: evaluations 0.8 and 0.5 with certainties 0.5 and 1.0
        // give 0.4 and 0.5, so the second model's values are kept. Only the first candidate's
        // perception t is used. With no reward models the defaults stay.
        double previousEvaluation = -Double.MAX_VALUE;
        double previousCd = 0;
        double previousCs = 0;
        double maxPrevCd = -Double.MAX_VALUE;
        for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
            ActionPerceptionPair thisPrev = getPreviousApp(appList.get(0));
            double thisPreval = evaluatePreviousReward(appList.get(0), rm);
            double thisCd = rm.getEvoCertainty().getDensityCertainty(thisPrev);
            double thisMaxPrevCd = thisPreval * thisCd;
            if (thisMaxPrevCd > maxPrevCd) {
                previousEvaluation = thisPreval;
                previousCd = thisCd;
                previousCs = rm.getEvoCertainty().getSuccessCertainty();
                maxPrevCd = thisMaxPrevCd;
            }
        }

        for (ActionPerceptionPair app : appList) {
            // Values for each candidate evaluation
            Map<String, Double> expectedUtilities = new HashMap<String, Double>();
            Map<String, Double> extrinsicEvaluationMap = new HashMap<String, Double>();
            Map<String, Double> densityCertaintyMap = new HashMap<String, Double>();
            Map<String, Double> successCertaintyMap = new HashMap<String, Double>();
            Map<String, Double> intrinsicEvaluationMap = new HashMap<String, Double>();
            Map<String, Double> dt_kMap = new HashMap<String, Double>();
            Map<String, Double> dt_actMap = new HashMap<String, Double>();
            Map<String, Double> dt_satMap = new HashMap<String, Double>();
            double intrinsicBlindMotivation = 0;

            // Models with empty memory are skipped, so a candidate's maps can hold fewer keys than
            // there are models, or none.
            for (RewardModel rm : ModelMap.getInstance().getRewardsModels()) {
                // Checking if the model has been initialised
                if (rm.getMemory().getContent().isEmpty()) {
                    continue;
                }

                expectedUtilities.put(rm.getID(), rm.getEU());
                double dt_k = rm.getEvoCertainty().getDtk(app);
                dt_kMap.put(rm.getID(), dt_k);
                double dt_sat = rm.getEvoCertainty().getDtsat();
                dt_satMap.put(rm.getID(), dt_sat);
                // dt_act is always twice dt_sat.
                dt_actMap.put(rm.getID(), 2 * dt_sat);
                densityCertaintyMap.put(rm.getID(), rm.getEvoCertainty().getDensityCertainty(app));
                successCertaintyMap.put(rm.getID(), rm.getEvoCertainty().getSuccessCertainty());
                // The extrinsic value is the model's first output value scaled by its expected
                // utility.
                extrinsicEvaluationMap.put(rm.getID(), rm.calculateOutput(app).getValues().get(0).getValue() * rm.getEU());
                // The intrinsic term reaches its peak of 1 when dt_k equals twice dt_sat.
                intrinsicEvaluationMap.put(rm.getID(), IntrinsicExplorationFunction.calculateIntrinsicExploration(dt_k, dt_sat));
            }
                    
            // The previous-situation values are identical for every candidate; the blind
            // motivation starts at 0 and is set only on blind steps.
            CandidateEvaluation candidateEvaluation = new CandidateEvaluation(app, expectedUtilities,
                    extrinsicEvaluationMap, densityCertaintyMap, successCertaintyMap,
                    intrinsicEvaluationMap, previousEvaluation, previousCd, previousCs,
                    intrinsicBlindMotivation, dt_kMap, dt_actMap, dt_satMap);
            candidateEvaluations.add(candidateEvaluation);
        }

        List<Double> evaluations = new ArrayList<Double>();
        // Trying to check if the density certainty of each reward 
        for (CandidateEvaluation ce : candidateEvaluations) {
            // A single density certainty above EVAL_THRESHOLD, for any candidate and any model,
            // turns blind mode off for this call.
            double evaluation = ce.getEvaluation();
            evaluations.add(evaluation);
            for (String k : ce.getDensityCertaintyMap().keySet()) {
                if (ce.getDensityCertaintyMap().get(k) > EVAL_THRESHOLD) {
                    needBlindMotivation = false;
                }
            }
        }
        boolean someDifferentToZero = false;
        // In blind mode every score is replaced by the blind criterion's value, which is also
        // stored in the candidate; someDifferentToZero records whether any value was positive.
        if (needBlindMotivation) {
            evaluations = new ArrayList<Double>();
            for (CandidateEvaluation ce : candidateEvaluations) {
                double blindEval = intrinsicBlindCriteria.getValue(ce.getApp());
                if (blindEval > 0) {
                    someDifferentToZero = true;
                }
                ce.setIntrinsicBlindMotivation(blindEval);
                evaluations.add(blindEval);
            }
        }

        int maxEvalIn = -1;
        double maxEval = -Double.MAX_VALUE;
        // Keeps the first index of the highest score, so ties go to the earliest candidate; the
        // index stays -1 only with no candidates or with no score above -Double.MAX_VALUE.
        for (int i = 0; i < evaluations.size(); i++) {
            if (evaluations.get(i) > maxEval) {
                maxEval = evaluations.get(i);
                maxEvalIn = i;
            }
        }
        // In that case random scores are returned and the saved state is left as it was.
        if (maxEvalIn == -1 && !someDifferentToZero) {
            List<Double> randomValues = new ArrayList<Double>();
            for (int i = 0; i < appList.size(); i++) {
                randomValues.add(MDBRandom.nextDouble());
            }
            return randomValues;
        }
        CandidateEvaluation bestCandidate = candidateEvaluations.get(maxEvalIn);
        // Anti-traces are considered when the agent has just switched from non-blind to blind, or
        // when the best candidate's own evaluation is negative (checked on blind steps too), and
        // only once a model has been chosen earlier.
        if (((!previousBlind && needBlindMotivation) || (bestCandidate.getEvaluation() < 0)) && !lastVF.isEmpty()) {
            // If we were in non-blind state and now need a blind exploration (so we need anti-traces),
            // or the best candidate has a negative evaluation.
            RewardModel rm = (RewardModel) ModelMap.getInstance().getModel(lastVF);
            // A model whose last reward was positive keeps its stored points.
            if (rm.getLastReward() > 0) {
                // If the agent has got a reward with this reward model, we don't want to put an anti-trace.
            } else {
                ActionPerceptionPair prevAPP = previousBestCandidate.getApp();
                // Points nearest to the previous best pair are removed one at a time until the
                // density certainty there drops to EVAL_THRESHOLD or below; ending the loop relies
                // on each removal lowering that certainty.
                while (rm.getEvoCertainty().getDensityCertainty(prevAPP) > EVAL_THRESHOLD) {
                    // We put the antitrace.
                    rm.getEvoCertainty().removeNearest(prevAPP);
                }
                // The flag and model are set even when the loop removed nothing.
                antiTraceAdded = true;
                lastAntiTracesRM = rm;
            }
        }
        // State is saved only after the anti-trace step, which needs the previous values.
        previousBlind = needBlindMotivation;
        previousBestCandidate = bestCandidate;
        // The next call's anti-traces go to this model.
        lastVF = bestCandidate.getMaxVFChosen();
        return evaluations;
    }

    @Override
    public void updateData(ActionPerceptionPair app) {
        //Nothing to implement
    }

    @Override
    public double getValue(ActionPerceptionPair app) {
        // Only the list form getValues is supported; single-pair callers such as
        // FinalPathTreeEvaluator get this exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // "n" defaults to 5 and "useAction" to false; the index array {2, 5, 12} is passed to the
        // blind criterion unchanged.
        double n = configuration.getDouble("n", 5);
        boolean useAction = configuration.getBoolean("useAction", false);
        intrinsicBlindCriteria = new EvoIntrinsicBlindCriteria(n, useAction, new int[]{2, 5, 12});

    }

    /**
     * Evaluates the reward model on a pair whose perception tn is the
     * perception t of the given pair.
     *
     * @param app
     * @param rewardModel
     * @return
     */
    private double evaluatePreviousReward(ActionPerceptionPair app, RewardModel rewardModel) {
        // Uses the same pair as getPreviousApp, so the model sees the current perception t in its
        // tn slot; the output is scaled by expected utility like the extrinsic term.
        return rewardModel.calculateOutput(getPreviousApp(app)).getValues().get(0).getValue() * rewardModel.getEU();
    }

    private ActionPerceptionPair getPreviousApp(ActionPerceptionPair app) {
        // The new pair holds only a tn perception; its other fields keep whatever a fresh
        // ActionPerceptionPair sets.
        ActionPerceptionPair previousApp = new ActionPerceptionPair();
        previousApp.setExternalTn(app.getExternalT());
        return previousApp;
    }

    public boolean getAntiTraceAdded() {
        return antiTraceAdded;
    }

    public RewardModel getLastAntiTracesRM() {
        return lastAntiTracesRM;
    }

}
