/*
 * Chooses the connection class from the allele's runtime type. Temporal alleles give temporal
 * connections built from their [weight, tau, fifo size] parameters, and any other allele gives a
 * plain or cached connection. `get` creates the allele from a type name.
 */
package es.udc.gii.neat;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.ConnectionGene;
import com.anji.neat.NeatConfiguration;
import com.anji.nn.CacheNeuronConnection;
import com.anji.nn.Neuron;
import com.anji.nn.NeuronConnection;

public class ConnectionFactory {

	public static NeuronConnection createNeuronConnection(Neuron source, ConnectionAllele connAll) {
		// The subclass test must come first because GIITemporalConnectionAllele extends
		// ConnectionAllele, so the second test would also match it.
		if (connAll instanceof GIITemporalConnectionAllele){
			return new TemporalNeuronConnection(source, connAll.getParameters());			
		} else if (connAll instanceof ConnectionAllele) {
			return new NeuronConnection(source, connAll.getParameters());
		}
		
		// Reached only when the allele is null, since any non-null ConnectionAllele passes the
		// test above.
		return null;
	}	
	
	public static NeuronConnection createCacheNeuronConnection(Neuron source, ConnectionAllele connAll) {
		if (connAll instanceof GIITemporalConnectionAllele){
			return new TemporalCacheNeuronConnection(source, connAll.getParameters());			
		} else if (connAll instanceof ConnectionAllele) {
			return new CacheNeuronConnection(source, connAll.getParameters());
		}
		
		return null;
	}

	public static ConnectionAllele get(String type, ConnectionGene gene, NeatConfiguration config) {
		ConnectionAllele allele;
		// The match ignores case, and any other name gives a plain allele. A null type throws
		// NullPointerException.
		if (type.equalsIgnoreCase("temporal")){
			allele = new GIITemporalConnectionAllele(gene, config.getFIFOSize());
		} else {
			allele = new ConnectionAllele(gene);			
		}		
		return allele;
	}	
}
