/*
 * Turns one component of a kernel density estimate into a sub-goal over three external perception
 * values: the coin, box and button distances at positions 2, 5 and 12. The constructor copies the
 * component's height, weight and mean once. goalReached tests a context against a box around that
 * stored mean, evaluate asks the distribution for its density at the same three values, and
 * getData writes the mean back into a perception at those positions.
 */
package es.udc.gii.mdb.motivation;

import de.valtatix.luethke.okde.model.BaseSampleDistribution;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

import org.ejml.simple.SimpleMatrix;

public class KDESubspace implements MotivationGoal<ActionPerceptionPair> {

	private BaseSampleDistribution distribution;
	private double h;
	private double hNorm;
	private double w;
	private static final double H_THR = 0.01;
	private double eu;
	private double distance;
	private double[] mean;
	/**
	 * A value counts as reached within 3 * step on either side of its mean, which is 75 with this
	 * default.
	 */
	private int step = 25;

	public KDESubspace(BaseSampleDistribution distribution, double eu) {
		super();
		this.distribution = distribution;
		this.h = distribution.getHeight();
		// Height scaled by one million. getWH caps it at 1, so a height of 2e-7 gives 0.2, and any
		// height of 1e-6 or more gives 1.
		this.hNorm = h * 1000.0 * 1000.0;
		this.w = distribution.getGlobalWeight();
		// Captured once here. goalReached and getData use this snapshot, while getMean asks the
		// distribution again on each call.
		this.mean = distribution.getGlobalMean().getMatrix().data;
		this.eu = eu;
	}

	@Override
	public boolean goalReached(ActionPerceptionPair context) {
		double[] thisContext = new double[3];
		thisContext[0] = context.getExternalTn().get(2).getValue();
		thisContext[1] = context.getExternalTn().get(5).getValue();
		thisContext[2] = context.getExternalTn().get(12).getValue();

		boolean reached = true;
		for (int i = 0; i < thisContext.length; i++) {
			// Since i only runs from 0 to 2, each value takes this branch and must lie strictly
			// inside its mean ± 75. For example, a mean of 100 accepts 26 to 174 but not 25 or
			// 175.
			if (i != 4)
				reached = reached && (mean[i] - 3 * step < thisContext[i]) && (thisContext[i] < mean[i] + 3 * step);
			else
				reached = reached && (mean[i] - 0.25 < thisContext[i]) && (thisContext[i] < mean[i] + 0.25);
		}
		return reached;
	}

	@Override
	public Type getType() {
		return MotivationGoal.Type.SUBGOAL;

	}

	/**
	 * Three-row column vector in the same order goalReached reads, which is the shape evaluate
	 * hands to the distribution.
	 */
	private double[][] toValues(ActionPerceptionPair app) {
		double[][] data = new double[3][1];
		data[0][0] = app.getExternalTn().get(2).getValue();
		data[1][0] = app.getExternalTn().get(5).getValue();
		data[2][0] = app.getExternalTn().get(12).getValue();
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

	public double[] getMean() {
		return distribution.getGlobalMean().getMatrix().getData();
	}

	@Override
	public String toString() {
		return distribution.toString() + "\t" + eu + "\t" + distance;
	}

	/**
	 * Component weight scaled by the capped height. For example, w = 0.4 and hNorm = 0.2 give
	 * 0.08.
	 */
	public double getWH() {
		return Math.min(1.0, hNorm) * w;
	}

	public double evaluate(ActionPerceptionPair app) {
		double evaluation = 0.0;
		// Any failure while building the matrix or evaluating the density is printed, and the
		// method then returns 0.0.
		try {
			evaluation = distribution.evaluate(new SimpleMatrix(this.toValues(app)));
		} catch (Exception e) {
			System.out.println("Exception evaluating " + app);
		}
		return evaluation;
	}

	@Override
	public ActionPerceptionPair getData() {
		return toActionPerceptionPair(mean);
	}

	/**
	 * Fourteen components in a fixed order. data[0], data[1] and data[2] land at positions 2, 5
	 * and 12, the ones goalReached reads, and every other value is 0.0.
	 */
	private ActionPerceptionPair toActionPerceptionPair(double[] data) {
		ActionPerceptionPair app = new ActionPerceptionPair();
		List<ComponentValue> componentValues = new ArrayList<>();
		// DistanceCoin
		componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(data[0], 0));
		// DistanceBox
		componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(data[1], 0));
		// DistanceDoor
		componentValues.add(ComponentMap.getInstance().getComponent("doorSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorDistance").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("doorState").createValue(0.0, 0));
		// DistanceButton
		componentValues.add(ComponentMap.getInstance().getComponent("buttonSinAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonCosAngle").createValue(0.0, 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonDistance").createValue(data[2], 0));
		componentValues.add(ComponentMap.getInstance().getComponent("buttonState").createValue(0.0, 0));

		Perception externalTn = new Perception(componentValues);
		app.setExternalTn(externalTn);
		return app;
	}
}
