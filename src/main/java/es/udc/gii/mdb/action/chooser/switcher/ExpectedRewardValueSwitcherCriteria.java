package es.udc.gii.mdb.action.chooser.switcher;

import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * Routes selection to the exploratory chooser while the current motivation chain is longer than
 * maxChainSize, for at most exploratoryIterations calls in total; every other call goes to the
 * behaviour chooser.
 */
public class ExpectedRewardValueSwitcherCriteria implements SwitchCriteria {

    private RewardModel rewardModel;
    private int maxChainSize;
    private String exploratoryChooserId;
    private String behaviourChooserId;
    private int exploratoryIterations;
    private int iterations;

    @Override
    public StrategyChooser selectChooser(Map<String, StrategyChooser> choosers, ActionPerceptionPair actionPerceptionPair) {
        // get Memory and the most recent chain of motivation episodes
        MotivationEpisodicMemory mem = (MotivationEpisodicMemory) rewardModel.getMemory();
        // The memory must be a MotivationEpisodicMemory, or the cast above throws
        // ClassCastException.
        List<MotivationEpisode> currentChain = mem.getCurrentChain();

        // exploratory or behaviour selection (if conditions are given)
        if (currentChain.size() > maxChainSize && iterations < exploratoryIterations) {
            // make exploratory choice
            iterations = iterations + 1;
            // The counter is only reset in configure, so once the exploratory budget is spent
            // every later call takes the behaviour branch.
            return choosers.get(exploratoryChooserId);
        } else {
            // behaviour choice
            // Apply the reward model to evaluate the rewards which under the current model would have been received in the previous episodes
            List<Double> expectedReward = new ArrayList<>();
            // Each episode is scored with the normalized first output of the reward model.
            for (MotivationEpisode me : currentChain) {
                // The model expected reward given the action, state and next state is returned
                expectedReward.add(rewardModel.calculateOutput(me.getActionPerceptionPair()).getValues().get(0).getNormalizedValue());
            }

            return selectChooser(choosers, expectedReward);
        }
    }

    @Override
    public void configure(Configuration configuration)  throws MissingConfigurationParameterException {
        // The model is looked up by id and cast, so the configured id must name a RewardModel.
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString("rewardModel"));
        
        maxChainSize = configuration.getInt("maxChainSize");
        exploratoryChooserId = configuration.getString("exploratoryChooserId");
        behaviourChooserId = configuration.getString("behaviourChooserId");
        exploratoryIterations = configuration.getInt("exploratoryIterations");
        // Each configure restarts the exploratory budget.
        iterations = 0;
    }

    private StrategyChooser selectChooser(Map<String, StrategyChooser> choosers, List<Double> expectedReward) {

        // Returns null when behaviourChooserId is not a key of the map.
        return choosers.get(behaviourChooserId);
    }

}
