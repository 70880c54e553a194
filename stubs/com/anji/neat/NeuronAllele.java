// Stand-in for the NEAT library's neuron gene (no registry serves it): what the stand-in transcriber needs.
package com.anji.neat;

import java.util.Random;

import org.jgap.Allele;

/**
 * A neuron gene: id, type (in, out or hidden) and activation function name.
 */
public class NeuronAllele extends Allele {

	private final long id;
	private final String type;
	private final String activationType;

	public NeuronAllele(long anId, String aType, String anActivationType) {
		id = anId;
		type = aType;
		activationType = anActivationType;
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getActivationType() {
		return activationType;
	}

	@Override
	public Allele cloneAllele() {
		return new NeuronAllele(id, type, activationType);
	}

	/**
	 * A neuron gene holds no value to randomise.
	 */
	@Override
	public void setToRandomValue(Random a_numberGenerator) {
	}
}
