// Stand-in for the NEAT library's ConnectionGene (no registry serves it): only the members this project and the other stand-ins use.
package com.anji.neat;

/**
 * A connection from one neuron to another.
 */
public class ConnectionGene {

	private final long innovationId;
	private final long srcNeuronId;
	private final long destNeuronId;

	public ConnectionGene(long anInnovationId, long aSrcNeuronId, long aDestNeuronId) {
		innovationId = anInnovationId;
		srcNeuronId = aSrcNeuronId;
		destNeuronId = aDestNeuronId;
	}

	public long getSrcNeuronId() {
		return srcNeuronId;
	}

	public long getDestNeuronId() {
		return destNeuronId;
	}

	@Override
	public String toString() {
		return innovationId + ": " + srcNeuronId + " -> " + destNeuronId;
	}
}
