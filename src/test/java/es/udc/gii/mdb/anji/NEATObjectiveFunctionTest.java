/*
 * Scores NEAT chromosomes with the fitness function named in the ANJI properties, and checks that
 * fitness falls as the behaviour model's error rises. The configuration is read first and its
 * robot ports are bound. The world and reward models then get seeded random parameters, and ten
 * pairs are stored in the behaviour model. Only after that are the five chromosomes evaluated in
 * one batch. Each chromosome is then decoded into the same behaviour model and its error
 * recomputed with MSECoinReacher1 for the comparison.
 */
package es.udc.gii.mdb.anji;

import static org.junit.Assert.assertTrue;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.ConnectionGene;
import com.anji.neat.NeuronAllele;
import com.anji.util.Properties;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSECoinReacher1;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;
import org.jgap.ChromosomeMaterial;
import org.junit.Test;

/**
 * The NEAT evolver's part: create the fitness function from the properties and score chromosomes
 * of the behaviour model of src/test/resources/coinReacherNEAT.xml against its world and reward
 * models; the robot ports are only bound, so that the components can connect.
 */
public class NEATObjectiveFunctionTest {

    /**
     * Looks the component up by name in the shared ComponentMap, so the configuration must already
     * be loaded; the second argument is 0 in every call here.
     */
    private static ComponentValue value(String component, double v) {
        return ComponentMap.getInstance().getComponent(component).createValue(v, 0);
    }

    /**
     * Inputs coin angle and distance, one sigmoid output: the turn.
     */
    private static Chromosome chromosome(double angleWeight, double distanceWeight) {
        // Gene 4 joins input neuron 1 to output neuron 3, and gene 5 joins input neuron 2 to it;
        // the neuron ids in the alleles below must match these.
        ConnectionAllele fromAngle = new ConnectionAllele(new ConnectionGene(4, 1, 3));
        fromAngle.setWeight(angleWeight);
        ConnectionAllele fromDistance = new ConnectionAllele(new ConnectionGene(5, 2, 3));
        fromDistance.setWeight(distanceWeight);
        return new Chromosome(new ChromosomeMaterial(Arrays.asList(new NeuronAllele(1, "in", "linear"),
                new NeuronAllele(2, "in", "linear"), new NeuronAllele(3, "out", "sigmoid"), fromAngle,
                fromDistance)), 1L);
    }

    @Test
    public void chromosomesWithLowerErrorScoreHigher() throws Exception {
        // Set before the first getInstance call below, so the singletons read this file.
        MDBConfiguration.setConfigurationFilePath("src/test/resources/coinReacherNEAT.xml");
        List<ServerSocket> robot = new ArrayList<>();
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                robot.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
        // Fixed seed, so the model parameters and stored perceptions are the same on every run.
        Random random = new Random(33);
        for (String id : new String[] {"coinAngleModel", "coinDistanceModel", "visibleModel", "rewardModel"}) {
            Model model = ModelMap.getInstance().getModel(id);
            List<Double> genes = new ArrayList<>();
            for (int i = 0; i < model.getRepresentationApproach().calculateNumberOfParameters(); i++) {
                // Uniform in [-2, 2): a draw of 0.75 gives 4 × 0.75 − 2 = 1.0. There is one gene
                // per parameter, so decode consumes the list exactly.
                genes.add(4 * random.nextDouble() - 2);
            }
            model.decode(genes.iterator());
        }
        Model behaviour = ModelMap.getInstance().getModel("behaviourModel");
        for (int i = 0; i < 10; i++) {
            ActionPerceptionPair ap = new ActionPerceptionPair();
            // Angle in [-3, 3) and distance in [0, 500); the turn and reward stored below are 0 in
            // all ten pairs.
            ap.setExternalT(new Perception(value("coinAngle", 6 * random.nextDouble() - 3),
                    value("coinDistance", 500 * random.nextDouble())));
            ap.setStrategy(new PlainStrategy(new Action(value("angular", 0))));
            ap.setSatisfactionTn(new Perception(value("reward", 0)));
            behaviour.store(ap);
        }

        Properties props = new Properties("src/test/resources/coinReacherNEAT.properties");
        BulkFitnessFunction function = (BulkFitnessFunction) props.singletonObjectProperty("fitness_function");
        List<Chromosome> chromosomes = new ArrayList<>();
        // The distance weight is the negated angle weight: weight 2 gives angle 2 and distance −2,
        // and weight 0 cuts both inputs off.
        for (double weight : new double[] {-8, -2, 0, 2, 8}) {
            chromosomes.add(chromosome(weight, -weight));
        }
        function.evaluate(chromosomes);

        double[] errors = new double[chromosomes.size()];
        int[] fitness = new int[chromosomes.size()];
        for (int i = 0; i < errors.length; i++) {
            // The same behaviour model is reused and decoding overwrites its parameters, so each
            // error belongs to the chromosome decoded just before it.
            behaviour.decode(chromosomes.get(i).getAlleles().iterator());
            errors[i] = MSECoinReacher1.calculateMSE(behaviour);
            fitness[i] = chromosomes.get(i).getFitnessValue();
        }
        System.out.println("errors " + Arrays.toString(errors) + ", fitness " + Arrays.toString(fitness));
        // Checked over all ordered pairs: a strictly lower error must give a strictly higher
        // fitness, while equal errors impose no order.
        for (int i = 0; i < errors.length; i++) {
            for (int j = 0; j < errors.length; j++) {
                if (errors[i] < errors[j]) {
                    assertTrue(fitness[i] > fitness[j]);
                }
            }
        }
    }
}
