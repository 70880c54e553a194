// Stand-in for the JGAP fork's Configuration (no registry serves it): only the members this project uses.
package org.jgap;

/**
 * Settings of an evolution run.
 */
public class Configuration {

	private BulkFitnessFunction bulkFitnessFunction;

	public void setBulkFitnessFunction(BulkFitnessFunction a_function) throws InvalidConfigurationException {
		if (a_function == null)
			throw new InvalidConfigurationException("fitness function must not be null");
		bulkFitnessFunction = a_function;
	}

}
