/*
 * Scores a behaviour model by replaying each register in its memory with the strategy the model
 * chooses. The coin angle, coin distance and visible models predict external Tn, and the reward
 * model rates that prediction. Mean predicted rewards are averaged over all registers, and
 * calculateMSE returns one minus that average clamped to [0,1], so higher predicted reward gives a
 * lower score. configure runs at the start of each calculation and replaces the static model
 * fields.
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

public class MSECoinReacher1 {
	private static List<Register> registers;
	private static Strategy strategy;
	private static Model angleModel;
	private static Model distanceModel;
	private static Model visibleModel;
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
			// The strategy comes from the evaluated model for this register, so the replay tests
			// that model's choice.
			strategy = (Strategy) model.calculateOutput(reg);

			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception c1 = (Perception) angleModel.calculateOutput(app);
			Perception c2 = (Perception) distanceModel.calculateOutput(app);
			Perception c3 = (Perception) visibleModel.calculateOutput(app);

			// Components enter in angle, distance, visible order, one value each from the first
			// entry of every model's output.
			Perception externalTn = new Perception(c1.get(0), c2.get(0), c3.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = rewardModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}

			// Mean normalized reward for this register; an output with no values gives NaN.
			value = value / satisfValues.size();

			acum += value;
		}
		// Register rewards of 0.6 and 0.2 average 0.4, giving fitness 0.6; an empty memory divides
		// by zero and returns NaN.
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
	 * The visible model key has no coin prefix, unlike the angle and distance keys; all four must
	 * exist in ModelMap.
	 */
	public static void configure() {
		angleModel = ModelMap.getInstance().getModel("coinAngleModel");
		distanceModel = ModelMap.getInstance().getModel("coinDistanceModel");
		rewardModel = ModelMap.getInstance().getModel("rewardModel");
		visibleModel = ModelMap.getInstance().getModel("visibleModel");
	}
}
