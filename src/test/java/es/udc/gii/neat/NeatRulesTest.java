/*
 * Tests two of the project's NEAT extensions. A TemporalNeuronConnection hands on its weighted
 * source value a fixed number of reads later. ConnectionFactory picks the connection class from
 * the allele's class, and builds alleles from a type name and the NEAT configuration.
 */
package es.udc.gii.neat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.ConnectionGene;
import com.anji.neat.NeatConfiguration;
import com.anji.nn.CacheNeuronConnection;
import com.anji.nn.Neuron;
import com.anji.nn.NeuronConnection;
import com.anji.util.Properties;

import org.junit.Test;

public class NeatRulesTest {

	private final Neuron source = new Neuron(1, new RBFActivationFunction());
	private final ConnectionGene gene = new ConnectionGene(3, 1, 2);

	@Test
	public void temporalConnectionDeliversItsInputTauStepsLater() {
		// As the assertion traces it, the weight is 2.0 and the delay is 3 reads. At t=5 the value
		// set at t=2 comes out, 2.0*2 = 4, while for t up to 3 nothing has arrived and read gives
		// 0. The loop reads exactly once per value set, which this count relies on.
		TemporalNeuronConnection conn = new TemporalNeuronConnection(source, new double[] { 2.0, 3, 10 });
		for (int t = 1; t <= 8; t++) {
			source.setValue(t);
			assertEquals(t > 3 ? 2.0 * (t - 3) : 0.0, conn.read(), 0);
		}
	}

	@Test
	public void factoryPicksTheConnectionClassByAlleleType() throws Exception {
		ConnectionAllele plain = new ConnectionAllele(gene);
		ConnectionAllele temporal = new GIITemporalConnectionAllele(gene, 10);
		assertSame(NeuronConnection.class, ConnectionFactory.createNeuronConnection(source, plain).getClass());
		assertSame(TemporalNeuronConnection.class, ConnectionFactory.createNeuronConnection(source, temporal).getClass());
		assertSame(CacheNeuronConnection.class, ConnectionFactory.createCacheNeuronConnection(source, plain).getClass());
		assertSame(TemporalCacheNeuronConnection.class, ConnectionFactory.createCacheNeuronConnection(source, temporal).getClass());

		// The temporal allele made from "Temporal" takes its FIFO size of 10 from this properties
		// file.
		NeatConfiguration config = new NeatConfiguration(new Properties("rolling/rolling.properties"));
		GIITemporalConnectionAllele made = (GIITemporalConnectionAllele) ConnectionFactory.get("Temporal", gene, config);
		assertEquals(10, made.getFifoSize());
		// The name "plain" gives a plain ConnectionAllele rather than a temporal one.
		assertSame(ConnectionAllele.class, ConnectionFactory.get("plain", gene, config).getClass());
	}
}
