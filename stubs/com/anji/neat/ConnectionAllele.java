// Stand-in for the NEAT library's ConnectionAllele (no registry serves it): only the members this project uses.
package com.anji.neat;

import java.util.Random;

import org.jgap.Allele;

/**
 * A connection gene with its weight.
 */
public class ConnectionAllele extends Allele {

	private ConnectionGene gene;
	private double weight;

	public ConnectionAllele() {
	}

	public ConnectionAllele(ConnectionGene aConnectionGene) {
		gene = aConnectionGene;
	}

	/**
	 * @return {weight}
	 */
	public double[] getParameters() {
		return new double[] { weight };
	}

	@Override
	public Allele cloneAllele() {
		ConnectionAllele allele = new ConnectionAllele(gene);
		allele.setWeight(weight);
		return allele;
	}

	public ConnectionGene getConnectionGene() {
		return gene;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double aWeight) {
		weight = aWeight;
	}

	@Override
	public void setToRandomValue(Random a_numberGenerator) {
		weight = a_numberGenerator.nextGaussian();
	}

	/**
	 * Adds a Gaussian step of the given standard deviation to the weight.
	 */
	public void mutate(NeatConfiguration config, double stdDev) {
		weight += config.getRandomGenerator().nextGaussian() * stdDev;
	}
}
