// Stand-in for the NEAT library's NeuronConnection (no registry serves it): only the members this project uses.
package com.anji.nn;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A weighted connection from a neuron; read gives weight times the neuron's value.
 */
public class NeuronConnection {

	private static final AtomicLong ids = new AtomicLong();

	private final long id = ids.incrementAndGet();
	private final Neuron incoming;
	private double weight;

	public NeuronConnection(Neuron anIncoming) {
		this(anIncoming, 0.0d);
	}

	public NeuronConnection(Neuron anIncoming, double aWeight) {
		incoming = anIncoming;
		weight = aWeight;
	}

	/**
	 * @param parameters weight first; further entries belong to subclasses
	 */
	public NeuronConnection(Neuron anIncoming, double[] parameters) {
		this(anIncoming, parameters[0]);
	}

	public double read() {
		return weight * incoming.getValue();
	}

	public Neuron getIncomingNode() {
		return incoming;
	}

	public double getWeight() {
		return weight;
	}

	public long getId() {
		return id;
	}

	public boolean isRecurrent() {
		return false;
	}

	/**
	 * Clears any state kept between steps; a plain connection keeps none.
	 */
	public void reset() {
	}

	public String toXml() {
		return "<connection id=\"" + id + "\" src-id=\"" + incoming.getId() + "\" weight=\"" + weight
				+ "\" recurrent=\"" + isRecurrent() + "\" />\n";
	}
}
