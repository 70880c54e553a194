/*
 * Gaussian radial-basis activation that peaks at 1.0 when the input is 0.1.
 */
package es.udc.gii.neat;

import com.anji.nn.ActivationFunction;

public class RBFActivationFunction implements ActivationFunction {

	private static final double CENTER = 0.1;
	private static final double EPSILON = 0.1;

	public static final String NAME = "rbf";

	@Override
	public String toString() {
		return RBFActivationFunction.NAME;
	}

	@Override
	public double apply(double input) {
		// This works out to exp(-1.6 * (x - 0.1)^2). For example, input 1.1 gives d² = 1.6 and a
		// result of about 0.20.
		final double d = (input - CENTER) * Math.sqrt(EPSILON) * 4;
		return Math.exp(-(d * d));
	}

	@Override
	public double getMaxValue() {
		return 1.0;
	}

	@Override
	public double getMinValue() {
		return 0.0;
	}

	@Override
	public long cost() {
		return 497;
	}
}
