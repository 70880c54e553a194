/*
 * Computes an objective value for a parameter vector by decoding it into the behaviour model
 * registered as modelID and returning the mean squared error from MSEXYCoinReacher1.
 */
package es.udc.gii.mdb.util.testing.collectcoin.behaviour;

import es.udc.gii.common.eaf.problem.objective.ObjectiveFunction;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.procedural.BehaviourModel;
import es.udc.gii.mdb.objective.MSEXYCoinReacher1;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class OneXYObjectiveFunction extends ObjectiveFunction {

	private String modelID;
	private BehaviourModel beahviourModel;

	

	public double evaluate(double[] values) {
		// The array becomes a list only so that decode can iterate over it.
		List<Double> valuesList = new ArrayList<Double>();
		for (double d:values)
			valuesList.add(d);
		// Every evaluation repeats the lookup and overwrites the model's parameters with these
		// values.
		beahviourModel = (BehaviourModel)ModelMap.getInstance().getModel(modelID);
		beahviourModel.decode(valuesList.iterator());
		return MSEXYCoinReacher1.calculateMSE(beahviourModel);
	}

	
	

	

	public void reset() {}
	

	@Override
	public void configure(Configuration conf) {
		// Sets the key used by evaluate, so this has to be called before evaluating.
		this.modelID = conf.getString("id");
	}

}
