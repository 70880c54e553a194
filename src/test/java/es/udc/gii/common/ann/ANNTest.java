/*
 * Checks ANN and SpikeANN networks loaded from the XML files under test/. One network's output is
 * rebuilt by hand, and decoding is checked at both ends of the gene range. A delayed network is
 * saved and reloaded, and spike timing and decay are tested. Spike times are taken relative to
 * SpikeUtil's static clock, which every test in the JVM shares.
 */
package es.udc.gii.common.ann;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.udc.gii.common.ann.neuron.neurontype.SigmoidNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ANNTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Logistic function, for example sigmoid(0) = 0.5, used to rebuild by hand the output the
     * network should give.
     */
    private static double sigmoid(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    @Test
    public void outputsOfAShippedNetworkFollowItsWeights() throws Exception {
        ANN ann = new ANN("test/ANN-Configuration01.xml");
        double x = 0.5;
        // With x = 0.5 the hidden inputs are 1.5·0.5 + 0.1 = 0.85 and -0.7·0.5 - 0.2 = -0.55, and
        // the expected output adds no bias of its own.
        double h1 = sigmoid(1.5 * x + 0.1);
        double h2 = sigmoid(-0.7 * x - 0.2);
        assertEquals(sigmoid(0.8 * h1 - 0.4 * h2), ann.calculateOutputs(new double[]{x})[0], 1e-12);
        // The network TestCalculateOutput checks gives its expected values.
        ANN steps = new ANN("test/ANN-Configuration04.xml");
        assertEquals(0.0, steps.calculateOutputs(new double[]{0.1f})[0], 1e-4);
        assertEquals(0.253, steps.calculateOutputs(new double[]{0.7f})[0], 1e-4);
    }

    @Test
    public void decodedGenesAreScaledToTheirRanges() throws Exception {
        ANN ann = new ANN("test/ConfigurationForDecode.xml");
        int n = ann.calculateNumberOfParameters();
        assertEquals(14, n);
        // Hidden neurons: bias, weight and slop; output neuron: bias, three weights and slop.
        ann.decode(Collections.nCopies(n, -1.0).iterator());
        SigmoidNeuron hidden = (SigmoidNeuron) ann.getLayers()[1].getNeurons()[0];
        assertEquals(-5.0, hidden.getBias(), 0);
        assertEquals(-5.0, hidden.getWeight(0), 0);
        assertEquals(0.5, hidden.getSlop(), 0);
        ann.decode(Collections.nCopies(n, 1.0).iterator());
        assertEquals(2.0, hidden.getSlop(), 0);
    }

    @Test
    public void delayedNetworkSavesReloadsAndConsumesItsParameterCount() throws Exception {
        ANN ann = new ANN("test/ConfigurationForDecodeDelays.xml");
        List<Double> genes = new ArrayList<Double>();
        for (int i = 0; i < ann.calculateNumberOfParameters(); i++) {
            genes.add(Math.sin(i + 1));
        }
        Iterator<Double> it = genes.iterator();
        // The genes sin(i + 1) are distinct values inside [-1, 1]. The empty iterator afterwards
        // shows that decode takes exactly the counted number of genes.
        ann.decode(it);
        assertEquals(false, it.hasNext());
        String copy = new File(folder.getRoot(), "copy.xml").getPath();
        ann.save(copy);
        ANN reloaded = new ANN(copy);
        // Both networks get the same inputs in the same order, so any delayed state they hold
        // moves in step and their outputs must match to 1e-12.
        for (double x : new double[]{0.2, -0.4, 0.9}) {
            assertArrayEquals(ann.calculateOutputs(new double[]{x}), reloaded.calculateOutputs(new double[]{x}), 1e-12);
        }
    }

    @Test
    public void spikingNetworkFiresAfterItsRefractoryPeriod() throws Exception {
        SpikeANN ann = new SpikeANN("test/ANN-SpikeConfiguration.xml");
        StringBuilder outputs = new StringBuilder();
        // A constant input of 1 for six steps, with the output truncated to int.
        for (int t = 0; t < 6; t++) {
            outputs.append((int) ann.calculateOutput(new double[]{1})[0]);
        }
        assertEquals("010101", outputs.toString());
    }

    @Test
    public void spikesThatDecayInTheSameStepAreAllDropped() {
        // Ten ticks of the static clock come first, and then the spikes are placed five and six
        // ticks back from its current time.
        for (int t = 0; t < 10; t++) {
            SpikeUtil.addT();
        }
        SpikeSynapsis synapsis = new SpikeSynapsis("s", 1.0, 0.01, 0.0);
        synapsis.addSpike(SpikeUtil.getT() - 5);
        synapsis.addSpike(SpikeUtil.getT() - 6);
        // Both spikes give nothing, and both leave the list in the same call, not only the first
        // one found.
        assertEquals(0.0, synapsis.calculateOutput(new double[0]), 0);
        assertEquals(0, synapsis.getSpikes().size());
    }
}
