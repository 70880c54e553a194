// Stand-in for the NEAT library's ActivationFunction (no registry serves it).
package com.anji.nn;

/**
 * The function a neuron applies to the sum of its weighted inputs.
 */
public interface ActivationFunction {

	double apply(double input);

	double getMaxValue();

	double getMinValue();

	long cost();
}
