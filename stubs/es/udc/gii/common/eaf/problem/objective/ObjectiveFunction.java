// Stand-in for JEAF's ObjectiveFunction (no registry serves it): only the members this project uses.
package es.udc.gii.common.eaf.problem.objective;

import org.apache.commons.configuration.Configuration;

/**
 * Scores a solution given as a vector of reals; the evolutionary algorithms of this stand-in keep
 * the lower values.
 */
public abstract class ObjectiveFunction {

	/**
	 * @param values the solution
	 * @return its objective value
	 */
	public abstract double evaluate(double[] values);

	/**
	 * Clears what the function keeps between evaluations.
	 */
	public abstract void reset();

	/**
	 * Reads the function's parameters; none by default.
	 */
	public void configure(Configuration conf) {
	}
}
