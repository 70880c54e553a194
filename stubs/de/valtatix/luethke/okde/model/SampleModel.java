// Stand-in for the online KDE library, which no package registry serves: only what this project
// calls.
package de.valtatix.luethke.okde.model;

import de.valtatix.luethke.okde.Exceptions.EmptyDistributionException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.ejml.simple.SimpleMatrix;

/**
 * Online kernel density estimate: a weighted mixture of Gaussian components updated one sample (or
 * one batch) at a time. Old weights are scaled by the forgetting factor, the kernel bandwidth is
 * re-estimated from the data on every update, and each new component is merged with its closest
 * neighbour while the change this makes to the model stays under the compression threshold.
 * As a distribution of its own, the model holds the mean and covariance of the whole mixture.
 */
public class SampleModel extends BaseSampleDistribution {

	private final double mForgettingFactor;
	private final double mCompressionThreshold;
	private final ArrayList<BaseSampleDistribution> mSubDistributions = new ArrayList<BaseSampleDistribution>();
	/** Number of samples the model stands for, after forgetting. */
	private double mEffectiveSamples;
	private SimpleMatrix mBandwidth;

	public SampleModel(double forgettingFactor, double compressionThreshold) {
		mForgettingFactor = forgettingFactor;
		mCompressionThreshold = compressionThreshold;
		mGlobalWeight = 1;
	}

	public void updateDistribution(SimpleMatrix mean, SimpleMatrix covariance, double weight)
			throws EmptyDistributionException, InvocationTargetException, NoSuchMethodException,
			InstantiationException, IllegalAccessException {
		updateDistribution(new SimpleMatrix[] { mean }, new SimpleMatrix[] { covariance }, new double[] { weight });
	}

	/**
	 * Adds the samples (d x 1 means, d x d covariances, weights) as new components.
	 */
	public void updateDistribution(SimpleMatrix[] means, SimpleMatrix[] covariances, double[] weights)
			throws EmptyDistributionException, InvocationTargetException, NoSuchMethodException,
			InstantiationException, IllegalAccessException {
		if (means.length == 0)
			throw new EmptyDistributionException();
		double kept = mEffectiveSamples * mForgettingFactor;
		mEffectiveSamples = kept;
		for (double w : weights)
			mEffectiveSamples += w;
		for (BaseSampleDistribution d : mSubDistributions)
			d.mGlobalWeight *= kept / mEffectiveSamples;
		List<BaseSampleDistribution> added = new ArrayList<BaseSampleDistribution>();
		for (int i = 0; i < means.length; i++)
			added.add(new BaseSampleDistribution(weights[i] / mEffectiveSamples, means[i], covariances[i]));
		mSubDistributions.addAll(added);

		estimateBandwidth();
		compress(added);
	}

	/**
	 * Moments of the whole mixture, then a rule-of-thumb bandwidth scaled from its covariance, with
	 * a small ridge so that the smoothed covariances stay positive definite when the samples have
	 * no spread in some direction.
	 */
	private void estimateBandwidth() {
		BaseSampleDistribution all = mSubDistributions.get(0);
		for (int i = 1; i < mSubDistributions.size(); i++)
			all = merge(all, mSubDistributions.get(i));
		mGlobalMean = all.mGlobalMean;
		mGlobalCovariance = all.mGlobalCovariance;

		int d = mGlobalMean.getNumElements();
		double factor = Math.pow(4.0 / ((d + 2) * mEffectiveSamples), 2.0 / (d + 4));
		double ridge = 1e-6 * (1 + mGlobalCovariance.trace() / d);
		mBandwidth = mGlobalCovariance.scale(factor).plus(SimpleMatrix.identity(d).scale(ridge));
		mGlobalCovarianceSmoothed = mGlobalCovariance.plus(mBandwidth);
		for (BaseSampleDistribution c : mSubDistributions)
			c.mGlobalCovarianceSmoothed = c.mGlobalCovariance.plus(mBandwidth);
	}

	/**
	 * Merges each new component, and each merge result, with its closest neighbour (Mahalanobis
	 * distance of the means under the bandwidth) while the change this makes stays under the
	 * compression threshold.
	 */
	private void compress(List<BaseSampleDistribution> fresh) {
		SimpleMatrix inverseBandwidth = mBandwidth.invert();
		while (!fresh.isEmpty()) {
			BaseSampleDistribution c = fresh.remove(0);
			if (!mSubDistributions.contains(c))
				continue;
			BaseSampleDistribution nearest = null;
			double nearestDistance = Double.MAX_VALUE;
			for (BaseSampleDistribution other : mSubDistributions) {
				SimpleMatrix d = c.mGlobalMean.minus(other.mGlobalMean);
				double distance = d.transpose().mult(inverseBandwidth).mult(d).get(0);
				if (other != c && distance < nearestDistance) {
					nearestDistance = distance;
					nearest = other;
				}
			}
			if (nearest == null)
				continue;
			BaseSampleDistribution merged = merge(c, nearest);
			if (mergeCost(c, nearest, merged) < mCompressionThreshold) {
				mSubDistributions.set(mSubDistributions.indexOf(nearest), merged);
				mSubDistributions.remove(c);
				fresh.add(merged);
			}
		}
	}

	/**
	 * Single Gaussian with the same weight, mean and covariance as the pair a, b.
	 */
	private BaseSampleDistribution merge(BaseSampleDistribution a, BaseSampleDistribution b) {
		double w = a.mGlobalWeight + b.mGlobalWeight;
		double pa = a.mGlobalWeight / w, pb = b.mGlobalWeight / w;
		SimpleMatrix mean = a.mGlobalMean.scale(pa).plus(pb, b.mGlobalMean);
		SimpleMatrix da = a.mGlobalMean.minus(mean), db = b.mGlobalMean.minus(mean);
		SimpleMatrix cov = a.mGlobalCovariance.plus(da.mult(da.transpose())).scale(pa)
				.plus(pb, b.mGlobalCovariance.plus(db.mult(db.transpose())));
		BaseSampleDistribution m = new BaseSampleDistribution(w, mean, cov);
		if (mBandwidth != null)
			m.mGlobalCovarianceSmoothed = cov.plus(mBandwidth);
		return m;
	}

	/**
	 * Change made by replacing the pair, as a normalised two-component mixture p, with their merge
	 * q: the L2 distance scaled to [0, 1], sqrt(|p - q|^2 / (|p|^2 + |q|^2)), in closed form since
	 * the integral of a product of two Gaussians is a Gaussian density of the difference of means.
	 */
	private static double mergeCost(BaseSampleDistribution a, BaseSampleDistribution b, BaseSampleDistribution m) {
		BaseSampleDistribution[] pair = { a, b };
		double pp = 0, pq = 0;
		for (BaseSampleDistribution k : pair) {
			double share = k.mGlobalWeight / m.mGlobalWeight;
			pq += share * overlap(k, m);
			for (BaseSampleDistribution l : pair)
				pp += share * l.mGlobalWeight / m.mGlobalWeight * overlap(k, l);
		}
		double qq = overlap(m, m);
		return Math.sqrt(Math.max(0, (pp - 2 * pq + qq) / (pp + qq)));
	}

	private static double overlap(BaseSampleDistribution k, BaseSampleDistribution l) {
		return gaussian(k.mGlobalMean, l.mGlobalMean, k.mGlobalCovarianceSmoothed.plus(l.mGlobalCovarianceSmoothed));
	}

	/**
	 * The live list of components; updates change this same list.
	 */
	public ArrayList<BaseSampleDistribution> getSubDistributions() {
		return mSubDistributions;
	}

	/**
	 * Mixture density at a d x 1 point.
	 */
	@Override
	public double evaluate(SimpleMatrix point) {
		double density = 0;
		for (BaseSampleDistribution c : mSubDistributions)
			density += c.mGlobalWeight * c.evaluate(point);
		return density;
	}

	/**
	 * Highest mixture density over the component means.
	 */
	@Override
	public double getHeight() {
		double height = 0;
		for (BaseSampleDistribution c : mSubDistributions)
			height = Math.max(height, evaluate(c.mGlobalMean));
		return height;
	}
}
