package es.udc.gii.mdb.memory.ltm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.ann.MLPStore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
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
 * The long-term memory of the angle model of fileconf/mockRobotModels.xml (StabilityByFitness,
 * CrossComparationReplacementStrategy), offered the model after each update as the learning step
 * does; the robot ports are only bound, so that the components can connect.
 */
public class LongTermMemoryTest {

    private static final List<ServerSocket> ROBOT = new ArrayList<>();

    /**
     * The fixed seed makes the genes and the pairs the same on every run, which the exact storage
     * assertions depend on.
     */
    private static final Random RANDOM = new Random(11);

    private static Model angle;

    private static LongTermMemory ltm;

    /**
     * The counter is shared by all offers, so each update gets a new, increasing iteration number.
     */
    private static int iteration;

    @BeforeClass
    public static void bindRobotPorts() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotModels.xml");
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                ROBOT.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
        angle = ModelMap.getInstance().getModel("angleModel");
        ltm = LTMMap.getInstance().getLongTermMemory("angleModel");
    }

    private static ComponentValue value(String component, double v) {
        return ComponentMap.getInstance().getComponent(component).createValue(v, 0);
    }

    private static List<Double> genes() {
        List<Double> genes = new ArrayList<>();
        for (int i = 0; i < angle.getRepresentationApproach().calculateNumberOfParameters(); i++) {
            genes.add(2 * RANDOM.nextDouble() - 1);
        }
        return genes;
    }

    /**
     * 20 pairs whose outcome is what the teacher predicts, distances from minDistance.
     */
    private static void experience(List<Double> teacher, double minDistance) {
        // The memory is cleared so that the comparison only uses the 20 pairs of this context.
        angle.getMemory().getContent().clear();
        // Decoding the teacher first makes each stored outcome exactly what the teacher predicts.
        angle.decode(teacher.iterator());
        for (int i = 0; i < 20; i++) {
            ActionPerceptionPair ap = new ActionPerceptionPair();
            // Distances fall in [minDistance, minDistance + 1). A minDistance of 2 therefore gives
            // a context that does not overlap the one starting at 0.
            ap.setExternalT(new Perception(value("distance", minDistance + RANDOM.nextDouble()),
                    value("angle", 5 * RANDOM.nextDouble() - 2.5)));
            ap.setStrategy(new PlainStrategy(new Action(value("angular", 2 * RANDOM.nextDouble() - 1))));
            double outcome = angle.calculateOutput(ap).get(0).getValue();
            ap.setExternalTn(new Perception(value("distance", 0), value("angle", outcome), value("visible", 0)));
            angle.store(ap);
        }
    }

    private static void offer(List<Double> parameters, double fitness) {
        // The iteration is incremented before the call, so the stored model's iteration equals the
        // current value of the counter.
        angle.updateModel(parameters, fitness, 0, ++iteration);
        ltm.update(angle);
    }

    private static List stored(int i) {
        return ltm.getStoredModels().get(i).getChrom();
    }

    @Test
    public void stableModelIsStoredAndTheBetterOneKept() {
        List<Double> good = genes();
        List<Double> bad = genes();
        experience(good, 0);
        // Until the window of 5 fitness values is full the stability is unknown.
        double[] fitness = {0.020, 0.022, 0.021, 0.019, 0.020};
        for (double f : fitness) {
            offer(bad, f);
            assertTrue(ltm.isEmpty());
        }
        // With the window full, this sixth value is judged stable and the model is stored.
        offer(bad, 0.0205);
        assertEquals(1, ltm.getStoredModels().size());
        ModelToStore store = ltm.getStoredModels().get(0);
        assertTrue(store instanceof MLPStore);
        assertEquals(bad, store.getChrom());
        assertEquals(iteration, store.getIteration());

        // Better on both memories: it replaces the stored one; worse on both: it is left out.
        offer(good, 0.0204);
        assertEquals(1, ltm.getStoredModels().size());
        assertEquals(good, stored(0));
        offer(bad, 0.0203);
        assertEquals(1, ltm.getStoredModels().size());
        assertEquals(good, stored(0));

        // In another context, a model that is better there but worse on the stored model's
        // context is kept beside it.
        List<Double> other = genes();
        experience(other, 2);
        offer(other, 0.0204);
        assertEquals(2, ltm.getStoredModels().size());
        assertEquals(good, stored(0));
        assertEquals(other, stored(1));
    }
}
