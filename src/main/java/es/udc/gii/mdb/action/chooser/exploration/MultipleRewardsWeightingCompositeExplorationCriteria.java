/*
 * Computes a two-element weight pair, 1 - cUso and cUso, for each configured reward model. cUso is
 * the product of a factor that grows with the count of rewards and a factor that compares the time
 * since the last reward with past gaps between rewards. Each updateWeights call records a reward
 * when the model's memory reports the last episode as rewarded, then recomputes the weights,
 * notifies observers and returns one pair. configure registers a single reward model id and sets
 * every map to its starting state.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class MultipleRewardsWeightingCompositeExplorationCriteria extends Observable implements
    WeigthingCompositeExplorationCriteria {

    /**
     * configure adds exactly one id, so the maps hold one key each.
     */
    private List<String> rewardModelIds;
    private Map<String, List<Double>> weigthsMap;

    /* Parametros configurables */
    private double alpha;
    private int rewardsHistory;
    private double gamma;
    private double maxRewards;

    /**
     * Per model: iterations at which rewards arrived, the latest usage factor and the effective
     * reward count.
     */
    private Map<String, List<Integer>> iterationsOfRewardsMap;
    private Map<String, Double> cUsoMap;
    private Map<String, Double> numOfRewardsMap;

    @Override
    public List<Double> updateWeights(ActionPerceptionPair app) {
        for(String rewardModelId : rewardModelIds) {
            RewardModel rewardModel = (RewardModel) ModelMap.getInstance().getModel(rewardModelId);
            MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.
                getMemory();
            List<Integer> iterationsOfRewards = iterationsOfRewardsMap.get(rewardModelId);

            if(memory.isLastEpisodeRewarded()) {
                // Keeps at most rewardsHistory + 1 iterations, i.e. rewardsHistory gaps, dropping
                // the oldest.
                if(iterationsOfRewards.size() >= rewardsHistory + 1) {
                    iterationsOfRewards.remove(0);
                }
                iterationsOfRewards.add(MDBCore.getInstance().getIterations());
                // Runs before cUso is recomputed below, so updateNumR reads the usage factor
                // stored by the previous call.
                numOfRewardsMap.put(rewardModelId, updateNumR(rewardModelId));
            }

            double cUso = getFactorCuso(rewardModelId);

            cUsoMap.put(rewardModelId, cUso);

            List<Double> weigths = new ArrayList<Double>();

            weigths.add(1 - cUso);
            weigths.add(cUso);

            weigthsMap.put(rewardModelId, weigths);
        }

        notifyLogs();
        // Returns the first pair in HashMap iteration order; with the single configured id this is
        // that id's pair.
        return weigthsMap.values().iterator().next();
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        rewardModelIds = new ArrayList<String>();

        String rewardModelId = configuration.getString("rewardModel");
        rewardModelIds.add(rewardModelId);

        // Keys read: rewardModel and gamma, plus maxRewards (default 50), alpha (default 1.0) and
        // rewardsHistory (default 5).
        maxRewards = configuration.getDouble("maxRewards", 50);
        numOfRewardsMap = new HashMap<String, Double>();
        numOfRewardsMap.put(rewardModelId, 0.0);

        cUsoMap = new HashMap<String, Double>();
        cUsoMap.put(rewardModelId, 0.0);

        gamma = configuration.getDouble("gamma");

        alpha = configuration.getDouble("alpha", 1.0);

        iterationsOfRewardsMap = new HashMap<String, List<Integer>>();
        List<Integer> iterationsOfRewards = new ArrayList<Integer>();
        // Seeding with iteration 0 lets the first reward already form one gap, measured from
        // iteration 0.
        iterationsOfRewards.add(0);
        iterationsOfRewardsMap.put(rewardModelId, iterationsOfRewards);

        rewardsHistory = configuration.getInt("rewardsHistory", 5);

        // With zero rewards the factor is 0, so the starting weights are [1, 0].
        double currentFactor = getFactorCr(rewardModelId);

        List<Double> weigths = new ArrayList<Double>();

        weigths.add(1 - currentFactor);
        weigths.add(currentFactor);

        weigthsMap = new HashMap<String, List<Double>>();
        weigthsMap.put(rewardModelId, weigths);
    }

    // Factor based on the number of rewards obtained
    private double getFactorCr(String rewardModelId) {
        // E.g. maxRewards 50, 10 rewards and gamma 2 gives (0.2)^2 = 0.04; 50 or more gives 1 and
        // none gives 0.
        double numOfRewards = numOfRewardsMap.get(rewardModelId);
        if(numOfRewards >= maxRewards) {
            return 1.0;
        } else if(numOfRewards == 0) {
            return 0.0;
        } else {
            return Math.pow(numOfRewards / maxRewards, gamma);
        }
    }

    // Factor comparing the time since the last reward with the mean time between rewards
    private double getFactorCt(String rewardModelId) {
        List<Integer> iterationsOfRewards = iterationsOfRewardsMap.get(rewardModelId);

        // Fewer than two recorded iterations means no gap exists, so the factor stays at 1.
        if(iterationsOfRewards.size() < 2) {
            return 1.0;
        } else {
            double total = 0;

            for(int i = 1; i < iterationsOfRewards.size(); i++) {
                total += iterationsOfRewards.get(i) - iterationsOfRewards.get(i - 1);
            }

            // Twice the average gap, e.g. history [0, 10, 30] gives 2 * 30 / 2 = 30.
            double mean = (2 * total) / (double) (iterationsOfRewards.size() - 1);

            double current = MDBCore.getInstance().getIterations() - iterationsOfRewards.get(
                iterationsOfRewards.size() - 1);

            // With that history and 100 iterations, current is 70 and base is 60 / 70, about
            // 0.857; a reward in the current iteration makes current 0 and base infinite, which
            // the next check turns into 1.
            double base = (2 * mean) / current;

            if(base > 1.0) {
                return 1.0;
            } else {
                return Math.min(1.0, Math.pow(base, alpha));
            }
        }
    }

    /**
     * Inverts the count factor: maxRewards 50, gamma 2 and a previous cUso of 0.04 give 50 * 0.2 +
     * 1 = 11; while cUso is 0 the count simply grows by one.
     */
    private double updateNumR(String rewardModelId) {
        double cUso = cUsoMap.get(rewardModelId);
        double numOfRewards = numOfRewardsMap.get(rewardModelId);
        double nr;
        if(cUso != 0) {
            nr = maxRewards * Math.pow(cUso, 1 / gamma) + 1;
        } else {
            nr = numOfRewards + 1;
        }
        return nr;
    }

    /**
     * Product of the count and timing factors, each within 0 to 1.
     */
    private double getFactorCuso(String rewardModelId) {
        return getFactorCr(rewardModelId) * getFactorCt(rewardModelId);
    }

    public List<Double> getWeights(String rewardModelId) {
        return weigthsMap.get(rewardModelId);
    }

    /**
     * Marks this object changed, so registered observers are notified.
     */
    public void notifyLogs() {
        setChanged();
        notifyObservers();
        clearChanged();
    }

    /**
     * One tab-separated entry per id: the id, then each weight.
     */
    public String getLogData() {
        String logLine = "";
        for(String id : rewardModelIds) {
            logLine += id + "\t";
            for(Double w : weigthsMap.get(id)) {
                logLine += w + "\t";
            }
        }
        return logLine;
    }
}
