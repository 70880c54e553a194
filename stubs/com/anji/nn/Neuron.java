// Stand-in for the NEAT library's Neuron (no registry serves it): only the members this project and the other stand-ins use.
package com.anji.nn;

import java.util.ArrayList;
import java.util.List;

/**
 * A neuron: each step applies its activation function to the sum of its incoming connections.
 */
public class Neuron {

	private final long id;
	private final ActivationFunction func;
	private final List<NeuronConnection> incoming = new ArrayList<NeuronConnection>();
	private double value;

	public Neuron(long anId, ActivationFunction aFunc) {
		id = anId;
		func = aFunc;
	}

	public void addIncomingConnection(NeuronConnection conn) {
		incoming.add(conn);
	}

	/**
	 * Reads every incoming connection once and sets the new value.
	 */
	public void step() {
		double sum = 0.0d;
		for (NeuronConnection conn : incoming)
			sum += conn.read();
		value = func.apply(sum);
	}

	public double getValue() {
		return value;
	}

	/**
	 * Sets the value directly (input neurons).
	 */
	public void setValue(double aValue) {
		value = aValue;
	}

	/**
	 * Clears the value and the state of the incoming connections.
	 */
	public void reset() {
		value = 0.0d;
		for (NeuronConnection conn : incoming)
			conn.reset();
	}

	public long getId() {
		return id;
	}
}
