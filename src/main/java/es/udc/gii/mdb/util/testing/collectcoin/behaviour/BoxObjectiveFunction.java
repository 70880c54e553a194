/*
 * Scores a parameter vector by decoding it into the behaviour model registered under modelID and
 * returning that model's mean squared error from MSECoinReacherBox1.
 */
package es.udc.gii.mdb.util.testing.collectcoin.behaviour;

import es.udc.gii.common.eaf.problem.objective.ObjectiveFunction;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.procedural.BehaviourModel;
import es.udc.gii.mdb.objective.MSECoinReacherBox1;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class BoxObjectiveFunction extends ObjectiveFunction {

	private String modelID;
	private BehaviourModel beahviourModel;

	

	public double evaluate(double[] values) {
		// decode reads from an Iterator, so the primitive array is first boxed into a list in the
		// same order.
		List<Double> valuesList = new ArrayList<Double>();
		for (double d:values)
			valuesList.add(d);
		// The model is fetched again on every call, and decode overwrites its parameters with this
		// vector.
		beahviourModel = (BehaviourModel)ModelMap.getInstance().getModel(modelID);
		beahviourModel.decode(valuesList.iterator());
		return MSECoinReacherBox1.calculateMSE(beahviourModel);
	}

	
	

	

	public void reset() {}
	

	@Override
	public void configure(Configuration conf) {
		// evaluate looks up the model by this id, so configure must run before any evaluation.
		this.modelID = conf.getString("id");
	}

}
