/*
 * Scores a model's memory by predicted reward, using sine and cosine angle models plus a load
 * model. For each register, the scored model picks a strategy. Seven models predict a next
 * perception from the register's perceptions and that strategy, and the reward model averages its
 * output over that perception. calculateMSE returns one minus the mean reward over all registers,
 * clamped to [0, 1], and calls configure on entry to refresh the model fields.
 */
package es.udc.gii.mdb.objective;

import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.memory.stm.register.BehaviourModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.List;

/**
 * Recibe un modelo con una memoria y calcula la utilidad de la memoria del modelo.
 */
public class MSELoadSinCosCoinReacherBox {
	private static List<Register> registers;
	private static Strategy strategy;

	private static Model coinSinAngleModel;
	private static Model coinDistanceModel;
	private static Model coinCosAngleModel;
	private static Model boxSinAngleModel;
	private static Model boxDistanceModel;
	private static Model boxCosAngleModel;
	private static Model loadModel;
	/**
	 * Its normalized output components are averaged per register and summed into the memory score.
	 */
	private static Model rewardModel;

	/**
	 * Calcula la utilidad de la memoria.
	 *
	 * @param model RobotModel.
	 * @return Utilidad de la memoria. 
	 */
	public static double calculateMSE(Model model) {
		configure();
		
		double fitness = 0.0;
		double acum=0;
		
		// Each element is cast to Register only as the loop reads it.
		registers = (List<Register>) (List) model.getMemory().getContent();
		for (Register reg : registers) {
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			// The strategy comes from the scored model itself, so the score reflects the actions
			// it would choose for each stored situation.
			strategy = (Strategy) model.calculateOutput(reg);
			
			
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			// Call order here is sine, cosine, then distance, which differs from the field
			// declaration order; only the argument order below affects the result.
			Perception c1 = (Perception) coinSinAngleModel.calculateOutput(app);
			Perception c2 = (Perception) coinCosAngleModel.calculateOutput(app);
			Perception c3 = (Perception) coinDistanceModel.calculateOutput(app);
			Perception c4 = (Perception) boxSinAngleModel.calculateOutput(app);
			Perception c5 = (Perception) boxCosAngleModel.calculateOutput(app);
			Perception c6 = (Perception) boxDistanceModel.calculateOutput(app);
			Perception c7 = (Perception) loadModel.calculateOutput(app);
			// Predicted perception layout is coin sine, cosine and distance, then box sine, cosine
			// and distance, then load last, each taken from component 0.
			Perception externalTn = new Perception(c1.get(0), c2.get(0), c3.get(0), c4.get(0), c5.get(0), c6.get(0), c7.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = rewardModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value=0.0;
			for(ComponentValue cv:satisfValues){
				value+=cv.getNormalizedValue();
			}
			
			// An empty reward output gives NaN here.
			value/=satisfValues.size();
			acum+=value;
		}	
		// Two registers with rewards 0.9 and 0.5 average 0.7; with no registers the result is NaN.
		fitness=acum/registers.size();
		// Higher predicted reward lowers the returned value, so 0.7 becomes 0.3.
		fitness=1-fitness;
		// The clamps bound out-of-range results but do not alter NaN.
		if(fitness<0) fitness=0;
		if(fitness>1) fitness=1;
		return fitness;
	}

	/**
	 * Configura el modelo.
	 */
	public static void configure() {
		// The lookup order does not matter, since each model is used through its own field.
		coinSinAngleModel = ModelMap.getInstance().getModel("coinSinAngleModel");
		coinDistanceModel = ModelMap.getInstance().getModel("coinDistanceModel");
		coinCosAngleModel = ModelMap.getInstance().getModel("coinCosAngleModel");
		boxSinAngleModel = ModelMap.getInstance().getModel("boxSinAngleModel");
		boxDistanceModel = ModelMap.getInstance().getModel("boxDistanceModel");
		boxCosAngleModel = ModelMap.getInstance().getModel("boxCosAngleModel");
		loadModel = ModelMap.getInstance().getModel("loadModel");
		rewardModel = ModelMap.getInstance().getModel("rewardModel");
	}
}
