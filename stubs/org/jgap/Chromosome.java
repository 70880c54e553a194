// Stand-in for the JGAP fork's Chromosome (no registry serves it): only the members this project uses.
package org.jgap;

import java.util.List;

/**
 * Genetic material with an id and a fitness value.
 */
public class Chromosome {

	private final ChromosomeMaterial material;
	private final Long id;
	private int fitnessValue;

	public Chromosome(ChromosomeMaterial a_material, Long an_id) {
		material = a_material;
		id = an_id;
	}

	/**
	 * @return alleles (neurons and connections) in stored order
	 */
	public List getAlleles() {
		return material.getAlleles();
	}

	public void setFitnessValue(int a_newFitnessValue) {
		fitnessValue = a_newFitnessValue;
	}

	public int getFitnessValue() {
		return fitnessValue;
	}
}
