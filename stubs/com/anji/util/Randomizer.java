// Stand-in for the NEAT library's Randomizer (no registry serves it): only the members this project uses.
package com.anji.util;

import java.util.Random;

/**
 * The random generator of a run, seeded from the property random.seed (unseeded when absent).
 */
public class Randomizer implements Configurable {

	private Random rand;

	public void init(Properties props) {
		String seed = props.getProperty("random.seed");
		rand = seed == null ? new Random() : new Random(Long.parseLong(seed.trim()));
	}

	public Random getRand() {
		return rand;
	}
}
