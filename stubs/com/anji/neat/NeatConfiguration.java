// Stand-in for the NEAT library's NeatConfiguration (no registry serves it): only the members this project uses.
package com.anji.neat;

import com.anji.util.Properties;
import com.anji.util.Randomizer;

import java.util.Random;

import org.jgap.Configuration;
import org.jgap.InvalidConfigurationException;

/**
 * Evolution settings read from the properties: temporal.connection.fifo.size,
 * temporal.connection.tau.mutation (original, pilar or mdb), temporal.connection.tau.min.std,
 * num.generations.
 */
public class NeatConfiguration extends Configuration {

	private final int fifoSize;
	private final String tauMutationType;
	private final double minTauStd;
	private final int numGenerations;
	private final Random random;
	/** Advanced by an evolver; none runs in this project. */
	private int generation;

	public NeatConfiguration(Properties props) throws InvalidConfigurationException {
		try {
			fifoSize = props.getIntProperty("temporal.connection.fifo.size");
			numGenerations = props.getIntProperty("num.generations", 0);
			minTauStd = Double.parseDouble(props.getProperty("temporal.connection.tau.min.std", "0"));
			random = ((Randomizer) props.singletonObjectProperty(Randomizer.class)).getRand();
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		tauMutationType = props.getProperty("temporal.connection.tau.mutation", "mdb");
	}

	public int getFIFOSize() {
		return fifoSize;
	}

	public String getTauMutationType() {
		return tauMutationType;
	}

	public Random getRandomGenerator() {
		return random;
	}

	public int getGeneration() {
		return generation;
	}

	public int getNumGenerations() {
		return numGenerations;
	}

	public double getMinTauStd() {
		return minTauStd;
	}
}
