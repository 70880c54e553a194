/*
 * Sets weights for one reward model from the number of strong rewards seen: 1 - f and f, where f
 * grows from 0 to 1 as the count approaches maxRewards. Each updateWeights call inspects only the
 * most recent episode of the model's buffer and changes the weights only when its reward exceeds
 * 1.99; configure reads the parameters and sets the weights to [1, 0].
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class NumRewardsWeightingCompositeExplorationCriteria implements
    WeigthingCompositeExplorationCriteria {

    private RewardModel rewardModel;
    private List<Double> weigths;

    /* Parametros configurables */
    private double gamma;
    private double maxRewards;

    /**
     * Count of latest episodes found with a reward above 1.99.
     */
    private double numOfRewards;

    @Override
    public List<Double> updateWeights(ActionPerceptionPair app) {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();

        Iterator<MotivationEpisode> iterator = memory.getEpisodicBuffer().reverseIterator();
        if(iterator.hasNext()) {
            // The factor is taken before the increment, so on the third counted reward, with
            // maxRewards 50 and gamma 1, it uses 2 / 50 = 0.04 and weights become [0.96, 0.04].
            if(iterator.next().getReward() > 1.99) {
                double currentFactor = getFactor();

                numOfRewards += 1;

                weigths.clear();
                weigths.add(1 - currentFactor);
                weigths.add(currentFactor);
            }
        }
        return weigths;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString(
            "rewardModel"));

        maxRewards = configuration.getDouble("maxRewards", 50);
        numOfRewards = 0;

        gamma = configuration.getDouble("gamma");

        // numOfRewards is 0 here, so the factor is 0 and the weights start at [1, 0].
        double currentFactor = getFactor();

        weigths = new ArrayList<Double>();

        weigths.add(1 - currentFactor);
        weigths.add(currentFactor);
    }

    /**
     * Reaches 1 once the count hits maxRewards, is 0 with no rewards, and is otherwise (count /
     * maxRewards)^gamma.
     */
    private double getFactor() {
        if(numOfRewards >= maxRewards) {
            return 1.0;
        } else if(numOfRewards == 0) {
            return 0.0;
        } else {
            return Math.pow(numOfRewards / maxRewards, gamma);
        }
    }

}
