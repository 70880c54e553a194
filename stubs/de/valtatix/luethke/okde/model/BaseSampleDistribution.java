// Stand-in for the online KDE library, which no package registry serves: only what this project
// calls.
package de.valtatix.luethke.okde.model;

import org.ejml.simple.SimpleMatrix;

/**
 * One Gaussian component of a kernel density model: its weight in the model, its mean and
 * covariance, and the covariance smoothed with the model's kernel bandwidth.
 */
public class BaseSampleDistribution {

	protected double mGlobalWeight;
	protected SimpleMatrix mGlobalMean;
	protected SimpleMatrix mGlobalCovariance;
	protected SimpleMatrix mGlobalCovarianceSmoothed;
	private double mGlobalHeight;

	BaseSampleDistribution() {
	}

	BaseSampleDistribution(double weight, SimpleMatrix mean, SimpleMatrix covariance) {
		mGlobalWeight = weight;
		mGlobalMean = mean.copy();
		mGlobalCovariance = covariance.copy();
	}

	public double getGlobalWeight() {
		return mGlobalWeight;
	}

	public SimpleMatrix getGlobalMean() {
		return mGlobalMean;
	}

	public SimpleMatrix getGlobalCovariance() {
		return mGlobalCovariance;
	}

	/**
	 * Covariance plus the kernel bandwidth: symmetric positive definite even for a single sample.
	 */
	public SimpleMatrix getmGlobalCovarianceSmoothed() {
		return mGlobalCovarianceSmoothed;
	}

	public double getGlobalHeight() {
		return mGlobalHeight;
	}

	public void setGlobalHeight(double globalHeight) {
		mGlobalHeight = globalHeight;
	}

	/**
	 * Density of this component at its own mean.
	 */
	public double getHeight() {
		return evaluate(mGlobalMean);
	}

	/**
	 * Density of this component (smoothed covariance) at a d x 1 point.
	 */
	public double evaluate(SimpleMatrix point) {
		return gaussian(point, mGlobalMean, mGlobalCovarianceSmoothed);
	}

	static double gaussian(SimpleMatrix point, SimpleMatrix mean, SimpleMatrix covariance) {
		SimpleMatrix d = point.minus(mean);
		double mahalanobis = d.transpose().mult(covariance.solve(d)).get(0);
		return Math.exp(-0.5 * mahalanobis)
				/ Math.sqrt(Math.pow(2 * Math.PI, d.getNumElements()) * covariance.determinant());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append(mGlobalWeight);
		for (int i = 0; i < mGlobalMean.getNumElements(); i++)
			sb.append('\t').append(mGlobalMean.get(i));
		return sb.toString();
	}
}
