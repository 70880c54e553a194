/*
 * A sub-goal given directly by a caller-supplied mean over three external perception values: the
 * coin, box and button distances at positions 2, 5 and 12. goalReached tests a context against a
 * box around that mean, and getData writes the mean back into a perception at those positions. The
 * distance methods keep nothing.
 */
package es.udc.gii.mdb.motivation;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

public class Subspace implements MotivationGoal<ActionPerceptionPair> {

	private double[] mean;

	/**
	 * A value counts as reached within 3 * step on either side of its mean, which is 75 with this
	 * default.
	 */
	private int step = 25;
	private double eu;

	public Subspace(double[] mean, double eu) {
		super();
		// The caller's array is kept, not copied. Later changes to it, or to the array getMean
		// returns, alter what goalReached and getData see.
		this.mean = mean;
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
			// With i from 0 to 2, each value takes this branch. For a mean of {100, 50, 200}, the
			// context {150, 0, 270} passes, while a coin distance of 175 fails because the bounds
			// are strict.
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

	private double[][] toValues(ActionPerceptionPair app) {
		double[][] data = new double[3][1];
		data[0][0] = app.getExternalTn().get(2).getValue();
		data[1][0] = app.getExternalTn().get(5).getValue();
		data[2][0] = app.getExternalTn().get(12).getValue();
		return data;
	}

	/**
	 * The value is ignored, and getDistance always reports 0.
	 */
	@Override
	public void setDistance(double distance) {

	}

	@Override
	public double getDistance() {
		return 0;
	}

	public double[] getMean() {
		return mean;
	}

	/**
	 * Mean values then eu, tab-separated. For example, mean {1, 2, 3} with eu 0.5 gives 1.0, 2.0,
	 * 3.0 and 0.5 joined by tabs.
	 */
	@Override
	public String toString() {
		String s = "";
		for (double d : mean) {
			s += d + "\t";
		}
		return s + eu;
	}

	@Override
	public ActionPerceptionPair getData() {
		return toActionPerceptionPair(mean);
	}

	/**
	 * data[0], data[1] and data[2] go to positions 2, 5 and 12 of the fourteen values, the ones
	 * goalReached reads back, and all others are 0.0.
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
