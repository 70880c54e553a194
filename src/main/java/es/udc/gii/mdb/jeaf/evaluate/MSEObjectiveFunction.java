/*
 * Scores a candidate solution by loading its genome into a model and returning a mean squared
 * error. The model is looked up by an id taken from the configuration, so configure must run
 * before evaluate. The error calculation is chosen by the model's runtime type.
 */
package es.udc.gii.mdb.jeaf.evaluate;

import es.udc.gii.common.eaf.problem.objective.ObjectiveFunction;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.knowledge.procedural.BehaviourModel;
import es.udc.gii.mdb.objective.MSECoinReacher1;
import es.udc.gii.mdb.objective.MSEModelCalculation;
import es.udc.gii.mdb.objective.MSERetardedSatisfaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class MSEObjectiveFunction extends ObjectiveFunction{

    private String modelID;

    private Model model;

    /**
     * Evaluate the solution.
     *
     * @param s Array of double containing the solution in the individual encoding.
     * @return Fitness value the solution.
     */
    @Override
    public double evaluate(double[] s) {
        // The genome is boxed into a list because decode reads the values through an iterator.
        List<Double> valuesList = new ArrayList<>();
        for (double d : s){
            valuesList.add(d);
        }
        // The model is fetched from the shared map on every call, and the candidate is decoded
        // into whatever instance the map returns for this id.
        model = ModelMap.getInstance().getModel(modelID);
        model.decode(valuesList.iterator());
        // BehaviourModel is tested first, then RewardModel; any other model uses the general
        // calculation with 0 as its second argument.
        if (model instanceof BehaviourModel)
            return MSECoinReacher1.calculateMSE(model);
        else if (model instanceof RewardModel)
            return MSERetardedSatisfaction.calculateMSE(model);
        else
            return MSEModelCalculation.calculateMSE(model, 0);
    }

    /**
     * Reset the objective function (clean buffers, histories, etc).
     */
    @Override
    public void reset() {
    }

    @Override
    public void configure(Configuration conf){
        modelID = conf.getString("id");

    }

}
