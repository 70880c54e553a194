// Stand-in for the NEAT library's CacheNeuronConnection (no registry serves it): only the members this project uses.
package com.anji.nn;

/**
 * A recurrent connection. The network steps neurons in feed-forward order, so the source of a
 * recurrent connection has not stepped yet when read is called: read gives its previous value.
 * step is called once all neurons have stepped.
 */
public class CacheNeuronConnection extends NeuronConnection {

	public CacheNeuronConnection(Neuron anIncoming) {
		super(anIncoming);
	}

	public CacheNeuronConnection(Neuron anIncoming, double aWeight) {
		super(anIncoming, aWeight);
	}

	public CacheNeuronConnection(Neuron anIncoming, double[] parameters) {
		super(anIncoming, parameters);
	}

	public void step() {
	}

	@Override
	public boolean isRecurrent() {
		return true;
	}

	public long cost() {
		return 1;
	}
}
