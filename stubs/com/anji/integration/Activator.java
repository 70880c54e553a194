// Stand-in for the NEAT library's Activator (no registry serves it).
package com.anji.integration;

/**
 * A network that keeps its state between steps.
 */
public interface Activator {

	/**
	 * One step: the outputs for the given inputs.
	 */
	double[] next(double[] stimuli);

	/**
	 * One step per row, in order; the state carries from row to row.
	 */
	double[][] next(double[][] stimuli);

	void reset();
}
