// Stand-in for the NEAT library's Persistence (no registry serves it): only the members this project uses.
package com.anji.persistence;

import org.jgap.Chromosome;
import org.jgap.Configuration;

/**
 * A store of chromosomes.
 */
public interface Persistence {

	Chromosome loadChromosome(String id, Configuration config) throws Exception;
}
