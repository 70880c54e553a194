// Stand-in for the NEAT library's ErrorFunction (no registry serves it): only the members this project uses.
package com.anji.integration;

/**
 * Total error between target and response matrices.
 */
public class ErrorFunction {

	private static final ErrorFunction instance = new ErrorFunction();

	public static ErrorFunction getInstance() {
		return instance;
	}

	/**
	 * @return the sum over all cells of |target - response|, or of its square if sumOfSquares
	 */
	public double calculateError(double[][] targets, double[][] responses, boolean sumOfSquares) {
		double sum = 0.0d;
		for (int i = 0; i < targets.length; i++)
			for (int j = 0; j < targets[i].length; j++) {
				double diff = targets[i][j] - responses[i][j];
				sum += sumOfSquares ? diff * diff : Math.abs(diff);
			}
		return sum;
	}
}
