/*
 * Turns one kernel density component into a sub-goal modelled as a multivariate normal over four
 * external perception values: the coin, box, door and button distances at positions 2, 5, 8 and
 * 12. The constructor builds that normal from the component's mean and smoothed covariance.
 * goalReached compares its density at a context against 0.5, and getData writes the mean back into
 * a perception at the same positions.
 */
package es.udc.gii.mdb.motivation;

import de.valtatix.luethke.okde.model.BaseSampleDistribution;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.distribution.MultivariateNormalDistribution;

/**
 * A KDE with gaussian smooth distribution
 * 
 *
 */
public class KDEWithNormalDistributionSubspace implements MotivationGoal<ActionPerceptionPair> {

	private BaseSampleDistribution distribution;
	private MultivariateNormalDistribution normalDist;
	private double eu;
	private double distance;
	private double[] mean;
	/**
	 * External perception indexes of the mean's dimensions: the coin, box, door and button
	 * distances, in the order toActionPerceptionPair reads the mean.
	 */
	private static final int[] INDEXES = {2, 5, 8, 12};

	public KDEWithNormalDistributionSubspace(BaseSampleDistribution distribution, double eu) {
		super();
		this.distribution = distribution;
		this.mean = distribution.getGlobalMean().getMatrix().getData();
		// The mean length sets the matrix size and must be 4, the length of INDEXES. The normal's
		// density rejects a point of another length, and toActionPerceptionPair reads data[0] to
		// data[3].
		double[][] cov = new double[mean.length][mean.length];
		for(int i = 0; i < mean.length; i++) {
			// Reads the flat smoothed covariance with row and column swapped, giving its
			// transpose, so a symmetric covariance comes out unchanged.
			for(int j = 0; j < mean.length; j++)
				cov[i][j] = distribution.getmGlobalCovarianceSmoothed().getMatrix().getData()[j * mean.length + i];
		}
		// Commons Math rejects a covariance that is not positive definite, so a degenerate
		// component makes this constructor throw.
		normalDist = new MultivariateNormalDistribution(mean, cov);
		this.eu = eu;
	}

	@Override
	public boolean goalReached(ActionPerceptionPair context) {

		// This is a density, not a probability. In four dimensions the peak at the mean is 1 /
		// ((2π)^2 √det(cov)), about 0.025 for an identity covariance, so the 0.5 threshold is
		// passed only by components with a small covariance determinant.
		return (normalDist.density(toValues(context)) > 0.5);
	}

	@Override
	public Type getType() {
		return MotivationGoal.Type.SUBGOAL;

	}

	private double[] toValues(ActionPerceptionPair app) {
		// Only the components the mean stands for, in the order of the mean.
		double[] data = new double [INDEXES.length];
		int i = 0;
		for(int index : INDEXES) {
			data[i] = app.getExternalTn().get(index).getValue();
			i++;
		}
		return data;
	}

	@Override
	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public double getDistance() {
		return distance;
	}

	@Override
	public ActionPerceptionPair getData() {
		return toActionPerceptionPair(mean);
	}

	/**
	 * Positions 2, 5, 8 and 12 of this fourteen-value list receive data[0] to data[3], matching
	 * INDEXES, and all other values are 0.0.
	 */
	private ActionPerceptionPair toActionPerceptionPair(double[] data) {
		ActionPerceptionPair app = new ActionPerceptionPair();
		List<ComponentValue> componentValues = new ArrayList<>();
		// distanceCoin;
		componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(data[0], 0));
		// distanceBox;
		componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(data[1], 0));
		// distanceDoor;
		componentValues.add(ComponentMap.getInstance().getComponent("doorSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorDistance").createValue(data[2], 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorState").createValue(0.0, 0));
		// distanceButton;
		componentValues.add(ComponentMap.getInstance().getComponent("buttonSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonDistance").createValue(data[3], 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonState").createValue(0.0, 0));
	
		Perception externalTn = new Perception(componentValues);
		app.setExternalTn(externalTn);
		return app;
	}

}
