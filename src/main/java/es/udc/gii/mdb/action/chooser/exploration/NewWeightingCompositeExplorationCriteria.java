/*
 * Keeps a two-element weight list, 1 - cUso and cUso, for a single reward model, where cUso
 * multiplies a factor that grows with the number of rewards by one that compares the time since
 * the last reward with past reward gaps. configure reads the parameters and sets the starting
 * weights, and each updateWeights call records any new reward, updates the count and recomputes
 * the weights. The arithmetic matches the per-model version in
 * MultipleRewardsWeightingCompositeExplorationCriteria, kept here in plain fields.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class NewWeightingCompositeExplorationCriteria implements
    WeigthingCompositeExplorationCriteria {

    private RewardModel rewardModel;
    /**
     * The same list is cleared and refilled by each update, so a reference returned earlier shows
     * the latest weights.
     */
    private List<Double> weigths;

    /* Parametros configurables */
    private double alpha;
    private int rewardsHistory;
    private double gamma;
    private double maxRewards;

    /**
     * Reward iterations seeded with 0, trimmed to at most rewardsHistory + 1 entries.
     */
    private List<Integer> iterationsOfRewards;
    private double cUso;
    private double numOfRewards;

    @Override
    public List<Double> updateWeights(ActionPerceptionPair app) {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();

        if(memory.isLastEpisodeRewarded()) {
            if(iterationsOfRewards.size() >= rewardsHistory + 1) {
                iterationsOfRewards.remove(0);
            }
            iterationsOfRewards.add(MDBCore.getInstance().getIterations());
            // Reads cUso from the previous call, since cUso is reassigned only afterwards.
            numOfRewards = updateNumR();
        }

        // E.g. count factor 0.04 and timing factor 0.5 give cUso 0.02 and weights [0.98, 0.02].
        cUso = getFactorCuso();

        weigths.clear();
        weigths.add(1 - cUso);
        weigths.add(cUso);
        return weigths;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString(
            "rewardModel"));

        maxRewards = configuration.getDouble("maxRewards", 50);
        numOfRewards = 0;

        gamma = configuration.getDouble("gamma");

        alpha = configuration.getDouble("alpha", 1.0);

        iterationsOfRewards = new ArrayList<Integer>();
        iterationsOfRewards.add(0);

        rewardsHistory = configuration.getInt("rewardsHistory", 5);

        // numOfRewards is 0 here, so the starting weights are [1, 0].
        double currentFactor = getFactorCr();

        weigths = new ArrayList<Double>();

        weigths.add(1 - currentFactor);
        weigths.add(currentFactor);
    }

    // Factor based on the number of rewards obtained
    private double getFactorCr() {
        // Saturates at 1 once maxRewards is reached; below that it is (count / maxRewards)^gamma.
        if(numOfRewards >= maxRewards) {
            return 1.0;
        } else if(numOfRewards == 0) {
            return 0.0;
        } else {
            return Math.pow(numOfRewards / maxRewards, gamma);
        }
    }

    // Factor comparing the time since the last reward with the mean time between rewards
    private double getFactorCt() {
        // Gives 1 until a reward gap exists, or whenever twice the doubled mean gap exceeds the
        // iterations since the last reward; otherwise base^alpha.
        if(iterationsOfRewards.size() < 2) {
            return 1.0;
        } else {
            double total = 0;

            for(int i = 1; i < iterationsOfRewards.size(); i++) {
                total += iterationsOfRewards.get(i) - iterationsOfRewards.get(i - 1);
            }

            double mean = (2 * total) / (double) (iterationsOfRewards.size() - 1);

            double current = MDBCore.getInstance().getIterations() - iterationsOfRewards.get(
                iterationsOfRewards.size() - 1);

            double base = (2 * mean) / current;

            if(base > 1.0) {
                return 1.0;
            } else {
                return Math.min(1.0, Math.pow(base, alpha));
            }
        }
    }

    /**
     * Turns the previous cUso back into a reward count under the count formula, plus one; with
     * cUso 0 it just adds one.
     */
    private double updateNumR() {
        double nr;
        if(cUso != 0) {
            nr = maxRewards * Math.pow(cUso, 1 / gamma) + 1;
        } else {
            nr = numOfRewards + 1;
        }
        return nr;
    }

    private double getFactorCuso() {
        return getFactorCr() * getFactorCt();
    }

}
