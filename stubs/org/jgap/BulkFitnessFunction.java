// Stand-in for the JGAP fork's BulkFitnessFunction (no registry serves it): only the members this project uses.
package org.jgap;

import java.util.List;

/**
 * Scores a whole population at once; the evolver calls evaluate and then reads each fitness value.
 */
public interface BulkFitnessFunction {

	/**
	 * @param genotypes list of Chromosome, each given a fitness value
	 */
	void evaluate(List genotypes);

	int getMaxFitnessValue();
}
