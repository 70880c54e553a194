/*
 * Feeds a fitness sequence one value at a time to a stability strategy through a stub model, and
 * compares the answers with the expected ones. answers configures the strategy and a
 * NoReemplacementMemory from a single configuration, and the stub returns the fitness at the
 * current step together with that memory.
 */
package es.udc.gii.mdb.memory.ltm.stabilityltm;

import static org.junit.Assert.assertArrayEquals;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityByFitness;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityByFitnessPaper;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityByFitnessSlope;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityStrategy;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.NoReemplacementMemory;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

/**
 * Answers of the stability strategies (1 stable, 0 unknown, -1 unstable) on a sequence of
 * fitness values: window of 3, 2 consecutive jumps above 1.5 (max + SD) make -1, then the memory
 * capacity (4) minus 2 answers are 0.
 */
public class StabilityStrategyTest {

    /**
     * Returns one answer per fitness value, in order. The strategy keeps state between calls, so
     * each call to answers needs a new strategy instance.
     */
    private static int[] answers(StabilityStrategy strategy, final double... fitness) throws Exception {
        BaseConfiguration conf = new BaseConfiguration();
        conf.addProperty("parameters.errorMemorySize", 3);
        conf.addProperty("parameters.unstableCont", 2);
        conf.addProperty("parameters.unstableThr", 1.5);
        conf.addProperty("parameters.coeffOfVariation", 0.2);
        strategy.configure(conf);
        final Memory memory = new NoReemplacementMemory();
        // Capacity is added after the strategy has been configured, so only the memory reads it.
        conf.addProperty("capacity", 4);
        memory.configure(conf);
        // The step lives in a one-element array so the anonymous model can read the current index
        // while the loop advances it.
        final int[] step = {0};
        Model model = new Model() {
            @Override
            public double getFitness() {
                return fitness[step[0]];
            }

            @Override
            public Memory getMemory() {
                return memory;
            }
        };
        int[] answers = new int[fitness.length];
        // isStable is called exactly once per fitness value, so every value enters the strategy's
        // window in order.
        for (; step[0] < fitness.length; step[0]++) {
            answers[step[0]] = strategy.isStable(model);
        }
        return answers;
    }

    @Test
    public void fitnessInsideTheBandIsStableAndRepeatedJumpsUnstable() throws Exception {
        // Mean 0.11, SD 0.01: 0.115 is inside; 0.14 is outside but no jump (below 0.19); 0.5 jumps.
        double[] fitness = {0.10, 0.12, 0.11, 0.115, 0.14, 0.5, 0.5, 0.11, 0.11, 0.11};
        // The first three answers are 0 while the window of 3 fills. The first 0.5 is a single
        // jump and gives 0, and the second consecutive jump gives -1.
        int[] expected = {0, 0, 0, 1, 0, 0, -1, 0, 0, 0};
        assertArrayEquals(expected, answers(new StabilityByFitness(), fitness));
        // The slope strategy must give the same answers on this sequence.
        assertArrayEquals(expected, answers(new StabilityByFitnessSlope(), fitness));
    }

    @Test
    public void paperStrategyWantsEveryStoredValueWithinItsPercentage() throws Exception {
        // 0.115 is within 20 % of 0.10, 0.12 and 0.11; 0.135 is more than 20 % above 0.11.
        double[] fitness = {0.10, 0.12, 0.11, 0.115, 0.135, 0.5, 0.5, 0.11, 0.11, 0.11};
        // 0.115 fills the fourth place and is stable. 0.135 is not, and the two jumps to 0.5 again
        // give -1 on the second one.
        assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0, -1, 0, 0, 0}, answers(new StabilityByFitnessPaper(), fitness));
        // Jumps before any stable answer are not counted.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, answers(new StabilityByFitnessPaper(), 0.10, 0.12, 0.11, 0.5, 0.5, 0.5));
    }
}
