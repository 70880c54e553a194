/*
 * Feeds the configured distance model twenty seeded experience pairs, then drives its JEAF
 * learning algorithm for ten steps and records the model's fitness after each. The fitness must
 * never rise and must end lower than after the first step. The test then checks that the learning
 * memory's first individual holds exactly the parameters installed in the model. It also checks
 * that the model's fitness equals its freshly computed MSE.
 */
package es.udc.gii.mdb.jeaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.learning.LearningAlgorithmMap;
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

import org.junit.Test;

/**
 * Learning of the distance model of fileconf/mockRobotModels.xml; the robot ports are only bound,
 * so that the components can connect.
 */
public class JEAFLearningAlgorithmTest {

    private static ComponentValue value(String component, double v) {
        return ComponentMap.getInstance().getComponent(component).createValue(v, 0);
    }

    @Test
    public void learningStepsLowerTheErrorOnStoredExperience() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotModels.xml");
        List<ServerSocket> robot = new ArrayList<>();
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                robot.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
        Model distance = ModelMap.getInstance().getModel("distanceModel");
        // Experience: the robot gets closer the more it faces the target and the less it turns.
        Random random = new Random(3);
        for (int i = 0; i < 20; i++) {
            // Distance in [0, 3), angle in [-2.5, 2.5) and turn in [-1, 1).
            double d = 3 * random.nextDouble();
            double a = 5 * random.nextDouble() - 2.5;
            double w = 2 * random.nextDouble() - 1;
            ActionPerceptionPair ap = new ActionPerceptionPair();
            ap.setExternalT(new Perception(value("distance", d), value("angle", a)));
            ap.setStrategy(new PlainStrategy(new Action(value("angular", w))));
            // The next distance shrinks to d × (0.6 + 0.1|a| + 0.1|w|): d = 2, a = 1, w = 0.5
            // gives 2 × 0.75 = 1.5. The factor stays between 0.6 and 0.95.
            ap.setExternalTn(new Perception(value("distance", d * (0.6 + 0.1 * Math.abs(a) + 0.1 * Math.abs(w))),
                    value("angle", 0), value("visible", 1)));
            distance.store(ap);
        }

        // The algorithm is looked up by the model id it serves, and the cast holds only if the
        // configuration assigns the JEAF one.
        JEAFLearningAlgorithm learning = (JEAFLearningAlgorithm) LearningAlgorithmMap.getInstance()
                .getByModelId("distanceModel");
        List<Double> errors = new ArrayList<>();
        for (int step = 0; step < 10; step++) {
            learning.learn();
            errors.add(distance.getFitness());
        }
        System.out.println("best error after each learning step: " + errors);
        // Each step may equal the previous one; a strict drop is only required between the first
        // and last recorded values.
        for (int step = 1; step < errors.size(); step++) {
            assertTrue(errors.get(step) <= errors.get(step - 1));
        }
        assertTrue(errors.get(9) < errors.get(0));
        // The best individual, first in the learning memory, is the model's: its error is the
        // model's error now.
        assertEquals(10, learning.getLearningMemory().getContent().size());
        // Index 0 is taken as the best individual; its parameters are compared element by element
        // with the Double list the representation holds.
        double[] best = learning.getLearningMemory().getContent().get(0).getParameters();
        double[] installed = new double[best.length];
        for (int i = 0; i < best.length; i++) {
            installed[i] = (Double) distance.getRepresentationApproach().getParameters().get(i);
        }
        assertArrayEquals(best, installed, 0);
        // Recomputing the MSE over the stored pairs must reproduce the fitness the learning left
        // on the model.
        assertEquals(distance.getFitness(), MSEModelCalculation.calculateMSE(distance, 0), 1e-12);
        assertEquals(50, distance.getIteration());
    }
}
