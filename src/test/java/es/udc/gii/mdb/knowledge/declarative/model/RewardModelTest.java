/*
 * Tests the reward model on coin-world experience. The robot ports are bound once for the whole
 * class. pair builds one action-perception pair with chosen coin, box and button distances and a
 * reward, and rewardedTrace stores a run of such pairs that moves toward the box and ends in a
 * reward. Most tests take a fresh model from newRewardModel, so episodes and certainty do not
 * carry over between them. The first test instead checks the shared instance held by ModelMap.
 */
package es.udc.gii.mdb.knowledge.declarative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.SatisfactionModelRegister;
import es.udc.gii.mdb.motivation.KDESubspace;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.motivation.buffer.MotivationCacheEpisodicBuffer;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.objective.MSERetardedSatisfaction;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reward model of fileconf/collectCoinModels.xml (trace size 10, nMax 5, minTraceSize 3,
 * gamma 1) fed with pairs of the coin world; the robot ports are only bound, so that the
 * components can connect. Each test uses its own reward model configured from the same block.
 */
public class RewardModelTest {

    /**
     * The sockets stay referenced in this static list, so their ports stay bound while the tests
     * run.
     */
    private static final List<ServerSocket> ROBOT = new ArrayList<>();

    /**
     * The order matters because pair builds perceptions in this order. The tests then read values
     * by position, so position 2 is coinDistance.
     */
    private static final String[] IDS = {"coinSinAngle", "coinCosAngle", "coinDistance", "boxSinAngle", "boxCosAngle",
        "boxDistance", "doorSinAngle", "doorCosAngle", "doorDistance", "doorState", "buttonSinAngle", "buttonCosAngle",
        "buttonDistance", "buttonState"};

    @BeforeClass
    public static void bindRobotPorts() throws Exception {
        // Set before the first getInstance call in this class, so the ports and models that follow
        // are read from the coin-world file.
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinModels.xml");
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                // A port that is already in use makes the ServerSocket constructor throw, and the
                // whole class setup then fails.
                ROBOT.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
    }

    /**
     * A new instance is configured for each test, so stored episodes and certainty start empty.
     */
    private static RewardModel newRewardModel() throws Exception {
        RewardModel rm = new RewardModel();
        rm.configure(MDBConfiguration.getInstance().subset("declarativeKnowledge.model"));
        return rm;
    }

    /**
     * A pair whose perception at t+n has the given coin, box and button distances.
     */
    private static ActionPerceptionPair pair(double coin, double box, double button, double reward) {
        List<ComponentValue> values = new ArrayList<>();
        for (String id : IDS) {
            // Each component other than the three distances is fixed at 0.5.
            double v = id.equals("coinDistance") ? coin : id.equals("boxDistance") ? box : id.equals("buttonDistance") ? button : 0.5;
            values.add(ComponentMap.getInstance().getComponent(id).createValue(v, 0));
        }
        ActionPerceptionPair ap = new ActionPerceptionPair();
        // The same values list is used for t and t+n, so both perceptions are equal.
        ap.setExternalT(new Perception(values));
        ap.setExternalTn(new Perception(values));
        ap.setStrategy(new PlainStrategy(new Action(ComponentMap.getInstance().getComponent("motor").createValue(0.3, 0))));
        // The reward goes in as the satisfaction at t+n, under the reward component.
        ap.setSatisfactionTn(new Perception(ComponentMap.getInstance().getComponent("reward").createValue(reward, 0)));
        return ap;
    }

    /**
     * A trace of the given length approaching the box from coin distance 300, rewarded at its end.
     */
    private static void rewardedTrace(RewardModel rm, int length, double shift) {
        // i counts down, so the distances fall by 10 with each stored pair and only the last pair,
        // where i is 0, gets reward 1. For example, a length of 12 with shift 0 stores coin
        // distances 410, 400, down to 300, box distances 510 down to 400, and button distance 600
        // throughout.
        for (int i = length - 1; i >= 0; i--) {
            rm.store(pair(300 + shift + 10 * i, 400 + shift + 10 * i, 600 + shift, i == 0 ? 1 : 0));
        }
    }

    @Test
    public void rewardModelFromConfigurationComputesThroughItsApproach() throws Exception {
        // Uses the model registered in ModelMap rather than a fresh one, and checks that it is
        // also the first rewards model.
        RewardModel rm = (RewardModel) ModelMap.getInstance().getModel("rewardModel");
        assertSame(rm, ModelMap.getInstance().getRewardsModels().get(0));
        ActionPerceptionPair ap = pair(250, 400, 700, 0);
        // The expected output comes straight from the representation approach, fed the normalized
        // values at t+n in IDS order. calculateOutput must match it to within 1e-12.
        double[] inputs = new double[IDS.length];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = ap.getExternalTn().get(i).getNormalizedValue();
        }
        ComponentValue reward = rm.calculateOutput(ap).get(0);
        assertEquals("reward", reward.getComponent());
        assertEquals(rm.getRepresentationApproach().calculateOutputs(inputs)[0], reward.getValue(), 1e-12);
    }

    @Test
    public void episodicMemoryKeepsTheTracesThatLedToRewards() throws Exception {
        RewardModel rm = newRewardModel();
        MotivationCacheEpisodicBuffer memory = (MotivationCacheEpisodicBuffer) rm.getMemory();
        // Unrewarded pairs only lengthen the current chain and leave the content empty.
        for (int i = 0; i < 5; i++) {
            rm.store(pair(900, 900, 900, 0));
        }
        assertTrue(memory.getContent().isEmpty());
        assertEquals(5, memory.getCurrentChain().size());
        // The chain now holds 5 + 12 = 17 episodes. Only the last 10 of them, with coin distances
        // 390 down to 300, are kept.
        rewardedTrace(rm, 12, 0);

        // Only the last traceSize episodes before the reward are kept, with delayed rewards.
        assertEquals(10, memory.getContentSize());
        assertTrue(memory.isLastEpisodeRewarded());
        assertEquals(1.0, rm.getLastReward(), 0);
        // Content is ordered oldest first. The delayed reward grows from 0.1 for the oldest kept
        // episode to 1.0 for the rewarded one, and the coin distance falls from 390 to 300.
        for (int i = 0; i < 10; i++) {
            MotivationEpisode me = (MotivationEpisode) memory.getContent().get(i);
            assertEquals(0.1 * (i + 1), me.getReward(), 1e-12);
            assertEquals(1.0, me.getCertainty(), 0);
            assertEquals(390 - 10 * i, me.getActionPerceptionPair().getExternalTn().get(2).getValue(), 1e-9);
        }
        // The cache holds all 17 pairs: the 5 unrewarded ones and the 12 of the trace.
        assertEquals(17, memory.getCache().getSize());
        // After a reward the next store starts a new chain, and the content stays as it was.
        rm.store(pair(900, 900, 900, 0));
        assertEquals(1, memory.getCurrentChain().size());
        assertEquals(10, memory.getContentSize());
    }

    @Test
    public void betterParametersPredictTheDelayedRewardsBetter() throws Exception {
        RewardModel rm = newRewardModel();
        // The delayed rewards are 0.1, 0.2, up to 1.0, with mean 0.55.
        rewardedTrace(rm, 10, 0);
        int n = rm.getRepresentationApproach().calculateNumberOfParameters();
        // All genes 0: every prediction is 0.5, near the mean delayed reward 0.55.
        List<Double> middle = new ArrayList<>(Collections.nCopies(n, 0.0));
        // Largest output bias: every prediction is about 1.
        List<Double> high = new ArrayList<>(middle);
        // Only this one gene differs from middle.
        high.set(n - 5, 1.0);
        rm.decode(high.iterator());
        double highMSE = MSERetardedSatisfaction.calculateMSE(rm);
        // Decoding middle last leaves the model on these genes before updateModel.
        rm.decode(middle.iterator());
        double middleMSE = MSERetardedSatisfaction.calculateMSE(rm);
        // The errors of 0.5 against 0.1 to 1.0 are 0.4, 0.3, 0.2, 0.1, 0, 0.1, 0.2, 0.3, 0.4 and
        // 0.5. Their squares sum to 0.85, and over 10 episodes this gives 0.085.
        assertEquals(0.085, middleMSE, 1e-9);
        // With predictions near 1 the squares sum to about 2.85, so the MSE is about 0.285.
        assertTrue(highMSE > 0.28);

        rm.updateModel(middle, 1, 1, 1);
        // The first entry matches the oldest episode's error, |0.5 - 0.1| = 0.4. The absolute
        // errors above sum to 2.5, which gives 0.25 over 10 episodes.
        assertEquals(0.4, rm.getSampleError()[0][0], 1e-9);
        assertEquals(0.25, rm.getAbsError(), 1e-9);

        // The stored network compares each episode with its own reward, also after a register
        // whose output it predicts exactly.
        List<Storageable> content = new ArrayList<>(rm.getMemory().getContent());
        ActionPerceptionPair ap = pair(300, 400, 600, 0);
        // The added register's output of 0.5 equals the prediction, so it contributes 0 error. The
        // sum stays 2.5, now over 11 entries.
        content.add(0, new SatisfactionModelRegister(null, ap.getExternalTn(),
                new Perception(ComponentMap.getInstance().getComponent("reward").createValue(0.5, 0))));
        assertEquals(2.5 / 11, rm.getModelToStore().calculateError(content)[0], 1e-9);
    }

    @Test
    public void successCertaintyRisesWithRewardedTraces() throws Exception {
        RewardModel rm = newRewardModel();
        // A length of 2 is below minTraceSize 3.
        rewardedTrace(rm, 2, 0);
        // A trace shorter than minTraceSize adds nothing.
        assertEquals(0, rm.getCertainty().getSuccessCertainty(), 0);
        double previous = 0;
        for (int k = 1; k <= 4; k++) {
            // Each full trace of 10 adds 0.2, so after k traces the certainty is 0.2k.
            rewardedTrace(rm, 10, 0);
            assertEquals(0.2 * k, rm.getCertainty().getSuccessCertainty(), 1e-12);
            assertTrue(rm.getCertainty().getSuccessCertainty() > previous);
            previous = rm.getCertainty().getSuccessCertainty();
        }
        // Half a trace adds half as much.
        rewardedTrace(rm, 5, 0);
        // 0.8 plus 0.1 from the trace of 5.
        assertEquals(0.9, rm.getCertainty().getSuccessCertainty(), 1e-12);
        assertTrue(rm.getEvoCertainty().getSuccessCertainty() > 0.8);
        // The pair at coin 330 and box 430 lies on the stored traces.
        assertTrue(rm.getCertainty().getCertainty(pair(330, 430, 600, 0)) > 0);
    }

    @Test
    public void densityCertaintyIsTheDensityOverThePeakDensity() throws Exception {
        RewardModel rm = newRewardModel();
        rewardedTrace(rm, 10, 0);
        // At the far end of the rewarded trace and beyond it the density falls below its peak.
        for (double coin : new double[] {390, 420}) {
            ActionPerceptionPair ap = pair(coin, coin + 100, 600, 0);
            // The density at the pair is divided by the density at the criterion's maximum
            // evaluation center.
            double ratio = rm.getFrequencyCriterion().evaluate(ap) / rm.getFrequencyCriterion().getMaxEvaluationCenter();
            assertTrue(ratio < 0.7);
            assertEquals(ratio, rm.getCertainty().getDensityCertainty(ap), 1e-9);
        }
    }

    @Test
    public void densityOfRewardedTracesProposesSubgoals() throws Exception {
        RewardModel rm = newRewardModel();
        // The criterion has nothing to offer before any rewarded trace.
        assertFalse(rm.getFrequencyCriterion().isAvailable());
        rewardedTrace(rm, 10, 0);
        assertTrue(rm.getFrequencyCriterion().isAvailable());
        List<MotivationGoal<ActionPerceptionPair>> goals = rm.getFrequencyCriterion().proposeGoals();
        assertFalse(goals.isEmpty());
        for (MotivationGoal<ActionPerceptionPair> goal : goals) {
            double[] mean = ((KDESubspace) goal).getMean();
            // Each goal center lies within the trace: coin 300 to 390, box 400 to 490, and button
            // exactly 600.
            assertTrue(mean[0] >= 300 && mean[0] <= 390 && mean[1] >= 400 && mean[1] <= 490);
            assertEquals(600, mean[2], 1e-6);
            // A goal is reached at its own mean, but not once the button distance moves to 900.
            assertTrue(goal.goalReached(pair(mean[0], mean[1], 600, 0)));
            assertFalse(goal.goalReached(pair(mean[0], mean[1], 900, 0)));
        }
        // The density is higher on the trace than at the same coin and box distances with the
        // button moved away.
        assertTrue(rm.getFrequencyCriterion().evaluate(pair(340, 440, 600, 0))
                > rm.getFrequencyCriterion().evaluate(pair(340, 440, 900, 0)));

        // Once the success certainty reaches 1 the densest region becomes a sub-goal.
        for (int k = 0; k < 3; k++) {
            // A shift of 5 puts each new trace 5 units past the first one. The first trace brought
            // the certainty to 0.2, so after these three it is 0.8 and no sub-goal exists yet.
            rewardedTrace(rm, 10, 5);
            assertFalse(rm.isSubgoalCreated());
        }
        assertNull(rm.getGoal());
        // The fifth full trace brings the success certainty to 1.0.
        rewardedTrace(rm, 10, 5);
        assertTrue(rm.isSubgoalCreated());
        RewardModel child = rm.getChild();
        // The child sits one hierarchy level below its parent.
        assertEquals(1, child.getHierarchy());
        assertTrue(child.getGoal() instanceof KDESubspace);
        double[] mean = ((KDESubspace) child.getGoal()).getMean();
        // Storing in the parent also reaches the child. A pair at the goal mean gives the child
        // reward 1, and the same pair with button distance 900 gives 0.
        rm.store(pair(mean[0], mean[1], mean[2], 0));
        assertEquals(1.0, child.getLastReward(), 0);
        rm.store(pair(mean[0], mean[1], 900, 0));
        assertEquals(0.0, child.getLastReward(), 0);
    }
}
