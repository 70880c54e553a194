/*
 * Checks exploration criteria, composite weightings, density and distance blends, and the
 * reward-value switcher against memories built once for the class. Setup installs the
 * configuration and binds the robot ports. It then stores five pairs at coin distances 100 to 120
 * in the global episodic buffer and in the reward model, rewarding only the last one. The reward
 * model rm and the candidates are static and shared across tests. Some tests store more pairs in
 * rm or strip its certainty, and one changes the list of reward models before restoring it.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.chooser.FileChooser;
import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.action.chooser.exploration.evo.CandidateEvaluation;
import es.udc.gii.mdb.action.chooser.exploration.evo.EvoCertainty;
import es.udc.gii.mdb.action.chooser.exploration.evo.EvoIntrinsicBlindCriteria;
import es.udc.gii.mdb.action.chooser.switcher.ExpectedRewardValueSwitcherCriteria;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.io.StringReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Criteria, weightings and switcher of fileconf/collectCoinSwitcher.xml on hand-built memories:
 * the visited region is a coin 100 to 120 away (in the global buffer and, as a rewarded trace, in
 * the reward model), the candidates are the coin 110 away and 600 away. The reward network
 * expects more reward the nearer the coin. The robot ports are only bound.
 */
public class ExplorationCriteriaTest {

    /**
     * Static, so the bound sockets stay referenced for the whole class.
     */
    private static final List<ServerSocket> ROBOT = new ArrayList<>();
    /**
     * Class name given to each criterion configured with decayFunction.class.
     */
    private static final String NO_DECAY = "es.udc.gii.mdb.action.chooser.exploration.decay.NoDecayFunction";
    private static RewardModel rm;
    /**
     * The first candidate has the coin at 110, inside the visited region; the second has it at
     * 600, far outside.
     */
    private static List<ActionPerceptionPair> candidates;

    @BeforeClass
    public static void bindRobotPorts() throws Exception {
        // Installed before anything below reads MDBConfiguration.
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinSwitcher.xml");
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                ROBOT.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
        rm = (RewardModel) ModelMap.getInstance().getModel("rewardModel");
        // Each distance becomes one episode in the buffer and one stored pair in rm. Only 120
        // carries reward 1, so the trace from 100 to 120 ends rewarded.
        for (double d : new double[] {100, 105, 110, 115, 120}) {
            MDBCore.getInstance().getGlobalEpisodicBuffer().addEpisode(pair(d, 0));
            rm.store(pair(d, d == 120 ? 1 : 0));
        }
        candidates = Arrays.asList(pair(110, 0), pair(600, 0));
    }

    /**
     * A pair of the 14-field perception with the coin at the given distance.
     */
    private static ActionPerceptionPair pair(double coin, double reward) {
        List<ComponentValue> values = new ArrayList<>();
        for (Object id : MDBConfiguration.getInstance().getList("actionPerceptionPair.externalTn.id")) {
            // coinDistance takes the coin value, and other ids ending in Distance take 200 +
            // coin/10 (215 at coin 110, 260 at coin 600). Every other field is 0.5.
            double v = id.equals("coinDistance") ? coin : id.toString().endsWith("Distance") ? 200 + coin / 10 : 0.5;
            values.add(ComponentMap.getInstance().getComponent(id.toString()).createValue(v, 0));
        }
        ActionPerceptionPair ap = new ActionPerceptionPair();
        // The same values serve as perception before and after, so each pair describes an
        // unchanged state, with action motor 0 and the given reward as satisfaction.
        ap.setExternalT(new Perception(values));
        ap.setExternalTn(new Perception(values));
        ap.setStrategy(new PlainStrategy(new Action(ComponentMap.getInstance().getComponent("motor").createValue(0, 0))));
        ap.setSatisfactionTn(new Perception(ComponentMap.getInstance().getComponent("reward").createValue(reward, 0)));
        return ap;
    }

    /**
     * Takes alternating key and value arguments; an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static BaseConfiguration conf(String... keyValues) {
        BaseConfiguration c = new BaseConfiguration();
        for (int i = 0; i < keyValues.length; i += 2) {
            c.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return c;
    }

    @Test
    public void distanceAndNoveltyCriteriaPreferTheLeastVisitedRegion() throws Exception {
        ExplorationCriteria global = new GlobalMemoryDistanceExplorationCriteria();
        global.configure(conf("useAction", "false", "decayFunction.class", NO_DECAY));
        // The coin at 110 is itself in the buffer, so the near candidate scores 0 and the far one
        // 1.
        assertEquals(Arrays.asList(0.0, 1.0), global.getValues(candidates));
        ExplorationCriteria distance = new DistanceExplorationCriteria();
        distance.configure(conf("rewardModel", "rewardModel", "useAction", "true", "decayFunction.class", NO_DECAY));
        assertEquals(Arrays.asList(0.0, 1.0), distance.getValues(candidates));
        ExplorationCriteria min = new MinDistanceExplorationCriteria();
        min.configure(conf("rewardModel", "rewardModel", "useAction", "false"));
        // 110 is stored exactly in rm, so its minimum distance is 0.
        assertEquals(0.0, min.getValue(candidates.get(0)), 0);
        assertTrue(min.getValue(candidates.get(1)) > 0);
        // The blind criterion needs no configuration. Both of its scores are positive, and the far
        // candidate's is higher.
        EvoIntrinsicBlindCriteria blind = new EvoIntrinsicBlindCriteria(5, false, new int[] {2, 5, 12});
        assertTrue(blind.getValue(candidates.get(0)) > 0);
        assertTrue(blind.getValue(candidates.get(1)) > blind.getValue(candidates.get(0)));
    }

    @Test
    public void expectedRewardAndDensityBlendFollowTheirModels() throws Exception {
        ExplorationCriteria expected = new ExpectedRewardExplorationCriteria();
        expected.configure(conf("rewardModel", "rewardModel"));
        assertEquals(Arrays.asList(1.0, 0.0), expected.getValues(candidates));
        // the far candidate lies where the density is lowest and no certainty is held
        ExplorationCriteria blend = new IntrDensityExtrVFStrategyCriteria();
        // The configuration is empty, so the blend scores against the reward models listed in
        // ModelMap.
        blend.configure(conf());
        List<Double> values = blend.getValues(candidates);
        assertEquals(1.0, values.get(1), 1e-12);
        assertTrue(values.get(0) < 0.5);
    }

    @Test
    public void compositeWeightsMoveFromTheFirstCriterionToTheSecondAsRewardsCome() throws Exception {
        CompositeExplorationCriteria composite = new CompositeExplorationCriteria();
        XMLConfiguration xml = new XMLConfiguration();
        xml.load(new StringReader("<c><criterias><criteria><class>" + GlobalMemoryDistanceExplorationCriteria.class.getName()
                + "</class><useAction>false</useAction><decayFunction><class>" + NO_DECAY + "</class></decayFunction></criteria>"
                + "<criteria><class>" + ExpectedRewardExplorationCriteria.class.getName() + "</class><rewardModel>rewardModel</rewardModel>"
                + "</criteria></criterias><weigthing><class>" + NumRewardsWeightingCompositeExplorationCriteria.class.getName()
                + "</class><rewardModel>rewardModel</rewardModel><maxRewards>4</maxRewards><gamma>1</gamma></weigthing></c>"));
        // Two criteria in order, global distance then expected reward. The weighting sits under
        // the key weigthing, with maxRewards 4 and gamma 1.
        composite.configure(xml);
        WeigthingCompositeExplorationCriteria simple = new SimpleWeightingCompositeExplorationCriteria();
        simple.configure(conf("rewardModel", "rewardModel"));
        composite.updateData(candidates.get(0));
        // No reward above 1.99 has been stored yet, so all the weight is on the first criterion
        // and the composite values equal the global distance values [0, 1].
        assertEquals(Arrays.asList(1.0, 0.0), composite.getWeights());
        assertEquals(Arrays.asList(1.0, 0.0), simple.updateWeights(candidates.get(0)));
        assertEquals(Arrays.asList(0.0, 1.0), composite.getValues(candidates));

        // rewards above 1.99: the count factor (rewards before this one / 4) goes to the second
        double[] second = {0, 0.25, 0.5, 0.75};
        // Each round stores a reward-2 pair and then updates both weightings. In the simple
        // weighting the first weight drops by 0.1 per round from 0.9, and the second counts the
        // rounds.
        for (int i = 0; i < 4; i++) {
            rm.store(pair(100, 2));
            composite.updateData(candidates.get(0));
            assertEquals(Arrays.asList(1 - second[i], second[i]), composite.getWeights());
            List<Double> simpleWeights = simple.updateWeights(candidates.get(0));
            assertEquals(0.9 - 0.1 * i, simpleWeights.get(0), 1e-12);
            assertEquals(i + 1.0, simpleWeights.get(1), 1e-12);
        }
        // After the last round the weights are 0.25 and 0.75. This gives 0.25·0 + 0.75·1 = 0.75
        // for the near candidate and 0.25·1 + 0.75·0 = 0.25 for the far one.
        assertEquals(Arrays.asList(0.75, 0.25), composite.getValues(candidates));
        // once its maximum is known, the same pair keeps its score
        composite.getValue(candidates.get(0));
        assertEquals(composite.getValue(candidates.get(0)), composite.getValue(candidates.get(0)), 1e-12);
    }

    @Test
    public void blendsScoreEachRewardModelWithItsOwnCertainty() throws Exception {
        // A renamed copy of the fourth model entry gives a second RewardModel with the same
        // settings and its own memory.
        HierarchicalConfiguration model = new HierarchicalConfiguration(
                MDBConfiguration.getInstance().configurationAt("declarativeKnowledge.model(3)"));
        model.setProperty("id", "otherRewardModel");
        RewardModel other = new RewardModel();
        other.configure(model);
        for (int i = 0; i < 10; i++) {
            // Ten pairs at 101, 103, ..., 119, with only the last rewarded.
            other.store(pair(101 + 2 * i, i == 9 ? 1 : 0));
        }
        ExplorationCriteria density = new IntrDensityExtrVFStrategyCriteria();
        density.configure(conf());
        ExplorationCriteria distance = new IntrDistExtrVFStrategyCriteria();
        distance.configure(conf());
        List<RewardModel> models = ModelMap.getInstance().getRewardsModels();
        // The list from getRewardsModels is changed in place, and scoring follows it: first rm
        // alone, then other alone in slot 0, then both.
        List<Double> ofRm = density.getValues(candidates);
        // distance is scored once while rm is the only model.
        distance.getValues(candidates);
        models.set(0, other);
        List<Double> ofOther = density.getValues(candidates);
        models.set(0, rm);
        models.add(other);
        try {
            // the blend of both models is the sum of their own blends
            List<Double> both = density.getValues(candidates);
            for (int i = 0; i < 2; i++) {
                assertEquals(ofRm.get(i) + ofOther.get(i), both.get(i), 1e-12);
            }
            assertEquals(1, density.getValues(candidates.subList(0, 1)).size());
            // a model added after the last scoring has no log fields yet
            assertEquals(2, distance.getLogMultipleData().size());
        } finally {
            // Removing other restores the single-model list that the other tests expect.
            models.remove(other);
        }
    }

    @Test
    public void evoTermsStayDefinedWithoutCertainEpisodes() {
        EvoCertainty certainty = rm.getEvoCertainty();
        // Repeated removals around the near candidate strip the certainty of its episodes before
        // the density update.
        for (int i = 0; i < rm.getMemory().getContentSize(); i++) {
            certainty.removeNearest(candidates.get(0));
        }
        certainty.updateDensityCertainty();
        assertEquals(25, certainty.getDtsat(), 0);
        // with every success certainty 1 nothing is left to explore
        Map<String, Double> one = new HashMap<>();
        one.put("rewardModel", 1.0);
        CandidateEvaluation evaluation = new CandidateEvaluation(candidates.get(0), one, one, one, one, one, 0, 0, 0, 0, one, one, one);
        assertEquals(0.0, evaluation.getIntrinsicEvaluation(), 0);
    }

    @Test
    public void switcherExploresLongUnrewardedChainsWithinItsBudget() throws Exception {
        // Two unconfigured FileChoosers; the switcher's choice is checked only by identity.
        StrategyChooser explorer = new FileChooser();
        StrategyChooser behaviour = new FileChooser();
        Map<String, StrategyChooser> choosers = new HashMap<>();
        choosers.put("explorer", explorer);
        choosers.put("behaviour", behaviour);
        ExpectedRewardValueSwitcherCriteria switcher = new ExpectedRewardValueSwitcherCriteria();
        switcher.configure(conf("rewardModel", "rewardModel", "maxChainSize", "2", "exploratoryChooserId", "explorer",
                "behaviourChooserId", "behaviour", "exploratoryIterations", "3"));
        // a reward ends the chain: the next pair starts a new one
        rm.store(pair(100, 1));
        // Two unrewarded pairs keep the behaviour chooser. Once the chain passes maxChainSize 2,
        // the explorer is picked for the 3 exploratoryIterations, then behaviour returns.
        StrategyChooser[] expected = {behaviour, behaviour, explorer, explorer, explorer, behaviour, behaviour};
        for (StrategyChooser chooser : expected) {
            // One unrewarded pair is stored per call, so the chain grows by one before each
            // choice.
            rm.store(pair(300, 0));
            assertSame(chooser, switcher.selectChooser(choosers, candidates.get(0)));
        }
    }
}
