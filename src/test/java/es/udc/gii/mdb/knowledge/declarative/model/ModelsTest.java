/*
 * Checks the models that ModelMap builds from the mock-robot configuration. It tests that each
 * model's output equals its representation approach run on the normalized inputs, and that the
 * virtual visitor fills a pair from the models' predictions. It also tests that a no-replacement
 * memory stops accepting pairs once full, and how installing parameters recomputes the stored
 * errors. The ports and the seeded random source are static and shared by all four tests, and the
 * models are singletons. So the genes drawn and the registers a model holds can depend on which
 * tests ran before.
 */
package es.udc.gii.mdb.knowledge.declarative.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.memory.stm.NoReemplacementMemory;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.InputModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.motivation.virtualvisitor.VirtualVisitor;
import es.udc.gii.mdb.objective.MSEModelCalculation;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The models of fileconf/mockRobotModels.xml, built by ModelMap; the robot ports are only bound,
 * so that the components can connect.
 */
public class ModelsTest {

    /**
     * Held in a static list, so the ports stay bound for the whole class.
     */
    private static final List<ServerSocket> ROBOT = new ArrayList<>();

    private static final Random RANDOM = new Random(7);

    /**
     * Runs once before any test; the configuration path must be set before MDBConfiguration and
     * the maps are first used.
     */
    @BeforeClass
    public static void bindRobotPorts() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotModels.xml");
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                ROBOT.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
    }

    private static ComponentValue value(String component, double v) {
        return ComponentMap.getInstance().getComponent(component).createValue(v, 0);
    }

    /**
     * Component order matters: the tests read index 0 as distance, 1 as angle and, at t+n, 2 as
     * visible.
     */
    private static ActionPerceptionPair pair(double distance, double angle, double angular, double distanceTn,
            double angleTn, double visibleTn, double satisfaction) {
        ActionPerceptionPair ap = new ActionPerceptionPair();
        ap.setExternalT(new Perception(value("distance", distance), value("angle", angle)));
        ap.setStrategy(new PlainStrategy(new Action(value("angular", angular))));
        ap.setExternalTn(new Perception(value("distance", distanceTn), value("angle", angleTn), value("visible", visibleTn)));
        ap.setSatisfactionTn(new Perception(value("satisfaction", satisfaction)));
        return ap;
    }

    /**
     * One gene per parameter of the approach, each in [-1, 1), so decode consumes the list
     * exactly.
     */
    private static List<Double> genes(Model model) {
        List<Double> genes = new ArrayList<>();
        for (int i = 0; i < model.getRepresentationApproach().calculateNumberOfParameters(); i++) {
            genes.add(2 * RANDOM.nextDouble() - 1);
        }
        return genes;
    }

    /**
     * Reference value: it normalizes the inputs, runs the representation directly without going
     * through the model, and keeps only the first output.
     */
    private static double approach(Model model, ComponentValue... inputs) throws Exception {
        double[] normalized = new double[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            normalized[i] = inputs[i].getNormalizedValue();
        }
        return model.getRepresentationApproach().calculateOutputs(normalized)[0];
    }

    @Test
    public void modelsFromConfigurationComputeThroughTheirApproach() throws Exception {
        ModelMap map = ModelMap.getInstance();
        assertNull(map.getModel(""));
        // Lookup by output name reaches the same instance as lookup by id.
        assertSame(map.getModel("satisfactionModel"), map.getModelByOutput("satisfaction_t+n"));
        assertTrue(map.getRewardsModels().isEmpty());
        ActionPerceptionPair ap = pair(1.5, -1, 0.5, 1.2, 0.5, 1, 1.1);

        Model distance = map.getModel("distanceModel");
        distance.decode(genes(distance).iterator());
        ComponentValue predicted = distance.calculateOutput(ap).get(0);
        assertEquals("distance", predicted.getComponent());
        // The distance model's inputs are distance and angle at t and the turn, in that order.
        double expected = approach(distance, ap.getExternalT().get(0), ap.getExternalT().get(1), ap.getStrategy().get(0));
        assertEquals(expected, predicted.getNormalizedValue(), 1e-12);
        // The real value is three times the normalized output, so 0.4 would give 1.2.
        assertEquals(3 * expected, predicted.getValue(), 1e-12);

        Model satisfaction = map.getModel("satisfactionModel");
        satisfaction.decode(genes(satisfaction).iterator());
        // Satisfaction is computed from the three perceptions at t+n, not from those at t.
        assertEquals(approach(satisfaction, ap.getExternalTn().get(0), ap.getExternalTn().get(1), ap.getExternalTn().get(2)),
                satisfaction.calculateOutput(ap).get(0).getNormalizedValue(), 1e-12);

        Model behaviour = map.getModel("behaviourModel");
        behaviour.decode(genes(behaviour).iterator());
        // The behaviour model answers with a Strategy built from the two perceptions at t only.
        Strategy strategy = (Strategy) behaviour.calculateOutput(ap);
        assertEquals("angular", strategy.get(0).getComponent());
        assertEquals(approach(behaviour, ap.getExternalT().get(0), ap.getExternalT().get(1)),
                strategy.getValues().get(0).getNormalizedValue(), 1e-12);
        // A stored pair gives the same strategy from its register.
        Register stored = (Register) behaviour.store(ap);
        // Feeding the register returned by store must give the same turn as feeding the pair.
        assertEquals(strategy.get(0).getValue(), ((Strategy) behaviour.calculateOutput(stored)).get(0).getValue(), 1e-12);
    }

    @Test
    public void virtualVisitorReturnsThePairTheModelsPredict() {
        ModelMap map = ModelMap.getInstance();
        // The t+n values and satisfaction are zeros; the visitor's result must carry predictions
        // instead.
        ActionPerceptionPair ap = pair(1.5, -1, 0.5, 0, 0, 0, 0);
        ActionPerceptionPair predicted = VirtualVisitor.getInstance().visit(ap);
        // The strategy is the same object, not a copy.
        assertSame(ap.getStrategy(), predicted.getStrategy());
        assertEquals(map.getModel("distanceModel").calculateOutput(ap).get(0).getValue(), predicted.getExternalTn().get(0).getValue(), 1e-12);
        assertEquals(map.getModel("visibleModel").calculateOutput(ap).get(0).getValue(), predicted.getExternalTn().get(2).getValue(), 1e-12);
        // The satisfaction is predicted from the predicted perceptions.
        assertEquals(map.getModel("satisfactionModel").calculateOutput(predicted).get(0).getValue(),
                predicted.getSatisfactionTn().get(0).getValue(), 1e-12);
    }

    @Test
    public void memoryWithoutReplacementRefusesPairsOnceFull() {
        Model angle = ModelMap.getInstance().getModel("angleModel");
        assertTrue(angle.getMemory() instanceof NoReemplacementMemory);
        // Distances run from 0.0 to 2.4 in steps of 0.1. Only the first 20 are kept, so the last
        // one held is 1.9, and 2.0 to 2.4 are refused.
        for (int i = 0; i < 25; i++) {
            ActionPerceptionPair ap = pair(0.1 * i, 0, 0, 0.1 * i + 0.05, 0, 0, 0);
            angle.store(ap);
        }
        // It holds 20 and refuses the new ones.
        assertEquals(20, angle.getMemory().getContentSize());
        assertEquals(0.0, firstInput(angle.getMemory().getContent().get(0)), 1e-9);
        assertEquals(1.9, firstInput(angle.getMemory().getContent().get(19)), 1e-9);
    }

    /**
     * Unwraps the stored register to the first value of its input perception, the distance at t.
     */
    private static double firstInput(Storageable s) {
        return ((InputModelRegister) ((Register) s).getRegister()).getInputPerception().get(0).getValue();
    }

    @Test
    public void betterParametersGiveLowerErrorOnStoredRegisters() {
        Model visible = ModelMap.getInstance().getModel("visibleModel");
        List<Double> good = genes(visible);
        List<Double> bad = genes(visible);
        // The stored outcomes are what the good parameters predict.
        visible.decode(good.iterator());
        for (int i = 0; i < 10; i++) {
            ActionPerceptionPair ap = pair(3 * RANDOM.nextDouble(), 5 * RANDOM.nextDouble() - 2.5, 2 * RANDOM.nextDouble() - 1, 0, 0, 0, 0);
            double outcome = visible.calculateOutput(ap).get(0).getValue();
            // The stored target is what the good parameters predict, so their MSE must be 0, while
            // the bad ones must miss by more than 1e-6.
            ap.setExternalTn(new Perception(value("distance", 0), value("angle", 0), value("visible", outcome)));
            visible.store(ap);
        }
        visible.decode(bad.iterator());
        double badMSE = MSEModelCalculation.calculateMSE(visible, 0);
        visible.decode(good.iterator());
        assertEquals(0, MSEModelCalculation.calculateMSE(visible, 0), 1e-20);
        assertTrue(badMSE > 1e-6);

        // Installing parameters recomputes the error of each stored register.
        visible.updateModel(bad, 0.5, 1, 3);
        // updateModel's last argument becomes the model's iteration count.
        assertEquals(3, visible.getIteration());
        // One row per stored register and one column per output; each entry is the absolute error
        // of the installed bad parameters.
        double[][] sampleError = visible.getSampleError();
        assertEquals(10, sampleError.length);
        double squares = 0;
        double absolute = 0;
        for (int i = 0; i < 10; i++) {
            Register r = (Register) visible.getMemory().getContent().get(i);
            // Error is measured on real values: the prediction minus the register's stored output.
            double error = Math.abs(visible.calculateOutput(r).get(0).getValue() - r.getOutputPerception().get(0).getValue());
            assertArrayEquals(new double[] {error}, sampleError[i], 1e-12);
            squares += error * error;
            absolute += error;
        }
        // The squared errors average to the MSE computed before, and the absolute ones to the
        // model's stored absolute error.
        assertEquals(badMSE, squares / 10, 1e-12);
        assertEquals(absolute / 10, visible.getAbsError(), 1e-12);
        // The model keeps the installed gene list as the one to store.
        assertEquals(bad, visible.getModelToStore().getChrom());
        visible.updateModel(good, 0.5, 1, 4);
        // Reinstalling the good parameters brings the mean absolute error over the stored content
        // back to 0.
        assertEquals(0, visible.calculateData(visible.getMemory().getContent()).getAbsMeanError()[0], 1e-12);
    }
}
