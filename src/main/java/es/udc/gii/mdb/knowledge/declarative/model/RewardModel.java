package es.udc.gii.mdb.knowledge.declarative.model;

import es.udc.gii.mdb.action.chooser.exploration.evo.EvoCertainty;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.motivation.buffer.MotivationCacheEpisodicBuffer;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.motivation.singularity.OKDEFrequencyCriterion;
import es.udc.gii.mdb.motivation.singularity.OKDEGlobalFrequencyCriterion;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Predicts the delayed reward of a state from the values of its inputs (external fields at t+n);
 * no strategy takes part. Its memory is a {@link MotivationEpisodicMemory}: each stored pair
 * becomes an episode whose reward is the value of the first output field of the pair (e.g.
 * reward_t+n), or, for a sub-goal model, 1 when the pair reaches its goal and 0 otherwise.
 * <p>
 * When an episode is rewarded, the certainties are updated from the trace that led to it, and the
 * frequency criterion builds its density model from the rewarded traces. Once the success
 * certainty reaches 1, the densest region of that model becomes the goal of a child reward model
 * (a sub-goal), which from then on is fed the same pairs.
 * <p>
 * Keys besides those of {@link Model}: certainty.nMax, certainty.minTraceSize, certainty.gamma and
 * certainty.k (both certainties), frequencyCriterion.forgettingFactor (1) and
 * frequencyCriterion.compressionThreshold (0.02).
 */
public class RewardModel extends Model {

    /**
     * External perception indexes the density models and goals use: coin, box and button distance.
     */
    private static final int[] INDEXES = {2, 5, 12};

    /**
     * Updated on every rewarded episode. Its success certainty reaching 1 is one of the conditions
     * for creating the sub-goal.
     */
    private Certainty certainty;

    /**
     * Configured from the same certainty block as certainty. Its success certainty is updated only
     * when the memory is a cached buffer.
     */
    private EvoCertainty evoCertainty;

    /**
     * Built with this model and later supplies the goal of the sub-goal model, so it must be
     * available before createSubgoal runs.
     */
    private OKDEFrequencyCriterion frequencyCriterion;

    /**
     * Fed every stored pair, rewarded or not, unlike frequencyCriterion.
     */
    private OKDEGlobalFrequencyCriterion globalFrequencyCriterion;

    private double lastReward;

    private int firstIteration;

    /**
     * Expected utility: 1 for a model of the real reward, the parent's for a sub-goal model.
     */
    private double eu = 1.0;

    /**
     * A child is always one level below the model that created it.
     */
    private int hierarchy = 0;

    /**
     * Set at most once, because store checks for null first. Once set, it receives every later
     * pair.
     */
    private RewardModel child;

    /**
     * The sub-goal this model rewards; null for a model of the real reward.
     */
    private MotivationGoal<ActionPerceptionPair> goal;

    @Override
    public Perception calculateOutput(ActionPerceptionPair ap) {
        return (Perception) super.calculateOutput(ap);
    }

    @Override
    protected List<ComponentValue> getInputValues(ActionPerceptionPair ap) {
        return getValues(ap, getInputsIDs());
    }

    /**
     * Adds the pair to the episodic memory as an episode; a rewarded episode updates the
     * certainties and may create the sub-goal. The child model, if any, stores the pair too.
     *
     * @return the episode
     */
    @Override
    public Storageable store(ActionPerceptionPair ap) {
        // For a sub-goal model the goal decides the reward, so that reward is always 0 or 1.
        if (goal == null) {
            // Only the first output field is read as the reward. getRealOutputs then compares
            // every output with it.
            lastReward = getValues(ap, getOutputsIDs()).get(0).getValue();
        } else {
            lastReward = goal.goalReached(ap) ? 1 : 0;
        }
        MotivationEpisode episode = new MotivationEpisode(ap, lastReward);
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) getMemory();
        memory.addEpisode(episode);
        // Runs before the reward check, so the global density model sees every pair.
        globalFrequencyCriterion.update(ap);

        if (memory.isLastEpisodeRewarded()) {
            certainty.updateSuccessCertainty();
            certainty.updateDensityCertainty();
            // EvoCertainty reads the success chain of a cached buffer only.
            if (memory instanceof MotivationCacheEpisodicBuffer) {
                evoCertainty.updateSuccessCertainty();
            }
            evoCertainty.updateDensityCertainty();
            // The null check creates at most one sub-goal per model. Each child can create its own
            // sub-goal in turn, which gives a chain of levels.
            if (child == null && certainty.getSuccessCertainty() >= 1 && frequencyCriterion.isAvailable()) {
                createSubgoal();
            }
        }
        if (child != null) {
            // The child stores the pair after this model's own updates. Its store recurses further
            // down the chain.
            child.store(ap);
        }
        return episode;
    }

    /**
     * Makes a child reward model, configured as this one, whose goal is the densest region of the
     * rewarded traces.
     */
    private void createSubgoal() {
        RewardModel subgoalModel = new RewardModel();
        try {
            // The child gets this model's configuration, so it has the same inputs, outputs,
            // memory and criteria settings.
            subgoalModel.configure(getConfiguration());
        } catch (MissingConfigurationParameterException ex) {
            // This model was configured from the same keys.
        }
        // The goal must be set before eu is computed below, because eu predicts from the goal's
        // data.
        subgoalModel.goal = frequencyCriterion.createGoal();
        // Predicted reward of the goal data times this model's eu. For example, a prediction of
        // 0.8 under a parent eu of 0.5 gives 0.4.
        subgoalModel.eu = calculateOutput(subgoalModel.goal.getData()).get(0).getValue() * eu;
        subgoalModel.hierarchy = hierarchy + 1;
        child = subgoalModel;
    }

    @Override
    protected double[] getPredictedOutputs(Storageable s) {
        // Storeables that are not episodes fall back to the generic comparison.
        if (!(s instanceof MotivationEpisode)) {
            return super.getPredictedOutputs(s);
        }
        List<ComponentValue> values = calculateOutput(((MotivationEpisode) s).getActionPerceptionPair()).getValues();
        double[] predicted = new double[values.size()];
        for (int i = 0; i < predicted.length; i++) {
            predicted[i] = values.get(i).getValue();
        }
        return predicted;
    }

    /**
     * Every output of an episode is compared with its delayed reward.
     */
    @Override
    protected double[] getRealOutputs(Storageable s) {
        if (!(s instanceof MotivationEpisode)) {
            return super.getRealOutputs(s);
        }
        // With two outputs and a reward of 1, this gives {1, 1}.
        double[] real = new double[getNumberOfOutputs()];
        Arrays.fill(real, ((MotivationEpisode) s).getReward());
        return real;
    }

    public Certainty getCertainty() {
        return certainty;
    }

    public EvoCertainty getEvoCertainty() {
        return evoCertainty;
    }

    public OKDEFrequencyCriterion getFrequencyCriterion() {
        return frequencyCriterion;
    }

    public OKDEGlobalFrequencyCriterion getGlobalFrequencyCriterion() {
        return globalFrequencyCriterion;
    }

    /**
     * @return the reward of the last pair stored
     */
    public double getLastReward() {
        return lastReward;
    }

    /**
     * @return the core iteration at which this model was configured
     */
    public int getFirstIteration() {
        return firstIteration;
    }

    public double getEU() {
        return eu;
    }

    public boolean isSubgoalCreated() {
        return child != null;
    }

    /**
     * @return the sub-goal model, or null before it is created
     */
    public RewardModel getChild() {
        return child;
    }

    public MotivationGoal<ActionPerceptionPair> getGoal() {
        return goal;
    }

    /**
     * @return the level of this model in its hierarchy of sub-goals: 0 for the real reward, 1 for
     * its sub-goal...
     */
    public int getHierarchy() {
        return hierarchy;
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        super.configure(conf);
        // Read when configure runs, so a sub-goal model records the iteration at which it was
        // created.
        firstIteration = MDBCore.getInstance().getIterations();
        certainty = new Certainty(this);
        certainty.configure(conf.subset("certainty"));
        evoCertainty = new EvoCertainty(this);
        evoCertainty.configure(conf.subset("certainty"));
        // Both frequency criteria share this forgetting factor and compression threshold.
        double forgettingFactor = conf.getDouble("frequencyCriterion.forgettingFactor", 1.0);
        double compressionThreshold = conf.getDouble("frequencyCriterion.compressionThreshold", 0.02);
        frequencyCriterion = new OKDEFrequencyCriterion(this, forgettingFactor, compressionThreshold, INDEXES);
        globalFrequencyCriterion = new OKDEGlobalFrequencyCriterion(forgettingFactor, compressionThreshold, INDEXES);
    }
}
