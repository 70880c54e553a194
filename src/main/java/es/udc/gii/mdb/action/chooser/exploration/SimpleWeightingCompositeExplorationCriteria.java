/*
 * Supplies a two-element weight list for combining exploration criteria, shifting weight from the
 * first element to the second when the reward model's newest episode shows a high reward.
 * configure must run first. It resets the weights to [1.0, 0.0] and looks up the reward model
 * whose id is read from the rewardModel setting.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class SimpleWeightingCompositeExplorationCriteria implements WeigthingCompositeExplorationCriteria {

    private List<Double> weigths;
    private RewardModel rewardModel;

    @Override
    public List<Double> updateWeights(ActionPerceptionPair app) {
        // Weights start at [1.0, 0.0]. Each time the latest episode's reward exceeds 1.99, they
        // become [w0 - 0.1, w1 + 1], e.g. [1.0, 0.0] to [0.9, 1.0] to [0.8, 2.0]. Adjusting stops
        // once w0 is no longer positive.
        if (weigths.get(0) > 0) {
            MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
            Iterator<MotivationEpisode> iterator = memory.getEpisodicBuffer().reverseIterator();
            // reverseIterator is taken to yield the newest episode first, so only that one episode
            // is tested. An empty buffer leaves the weights unchanged.
            if (iterator.hasNext() && iterator.next().getReward() > 1.99) {
                weigths = Arrays.asList(weigths.get(0) - 0.1, weigths.get(1) + 1);
            }
        }
        return weigths;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        weigths = Arrays.asList(1.0, 0.0);
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString("rewardModel"));
    }
}
