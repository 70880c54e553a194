/*
 * Scores a behaviour model by the reward the reward model predicts after replaying each register
 * in its memory with the strategy the model chooses. The coin sine-angle, cosine-angle and
 * distance models predict external Tn, and their first values feed the reward model. The mean
 * predicted rewards are averaged over registers, and the method returns one minus that average
 * clamped to [0,1]. configure runs first and refreshes the static model fields.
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

public class MSECoinDistanceSinCosReacher11 {
	private static List<Register> registers;
	private static Strategy strategy;
	private static Model sinAngleModel;
	private static Model cosAngleModel;
	private static Model distanceModel;
	private static Model rewardModel;

	/**
	 * Calcula el error de todos los reg de la memoria
	 * 
	 * @param model
	 * @return
	 */
	public static double calculateMSE(Model model) {
		configure();
		double fitness = 0;
		double acum = 0;
		registers = (List<Register>) (List) model.getMemory().getContent();
		for (Register reg : registers) {
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			// The strategy is computed by the evaluated model for this register instead of taken
			// from the register.
			strategy = (Strategy) model.calculateOutput(reg);

			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception c1 = (Perception) sinAngleModel.calculateOutput(app);
			Perception c2 = (Perception) cosAngleModel.calculateOutput(app);
			Perception c3 = (Perception) distanceModel.calculateOutput(app);

			// Components enter in sine, cosine, distance order, and only the first value of each
			// output is used.
			Perception externalTn = new Perception(c1.get(0), c2.get(0), c3.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = rewardModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}

			value = value / satisfValues.size();

			acum += value;
		}
		// Mean rewards of 0.9 and 0.7 average 0.8, giving a fitness of about 0.2; an empty memory
		// gives NaN, which the clamps do not change.
		fitness = acum / registers.size();
		fitness = 1 - fitness;
		if (fitness < 0) {
			fitness = 0;
		}
		if (fitness > 1) {
			fitness = 1;
		}
		return fitness;
	}

	/**
	 * All four keys must be registered in ModelMap before calculateMSE runs.
	 */
	public static void configure() {
		sinAngleModel = ModelMap.getInstance().getModel("coinSinAngleModel");
		cosAngleModel = ModelMap.getInstance().getModel("coinCosAngleModel");
		rewardModel = ModelMap.getInstance().getModel("rewardModel");
		distanceModel = ModelMap.getInstance().getModel("coinDistanceModel");
	}
}
