/*
 * Scores a behaviour model by replaying every register in its memory. For each register the model
 * picks a strategy, the distance, angle and visible models predict the next external state, and
 * the satisfaction model rates that predicted state. calculateMemoryFitness returns the mean
 * normalized satisfaction per register, while calculateMSE averages those means and returns one
 * minus the result clamped to [0,1]. Both public methods call configure first and then overwrite
 * the static fields they share.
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

public class MSEBehaviourCalculation {
	private static List<Register> registers;
	private static Strategy strategy;
	private static Model distanceModel;
	private static Model angleModel;
	private static Model visibleModel;
	private static Model satisfactionModel;

	private static double[] memoryFitness;

	/**
	 * Calcula el error de cada registro de memoria
	 * 
	 * @param model
	 * @return
	 */
	public static double[] calculateMemoryFitness(Model model) {
		configure();
		registers = (List<Register>) (List) model.getMemory().getContent();
		memoryFitness = new double[registers.size()];
		// i starts at -1 and is raised before use so the first register writes slot 0; an empty
		// memory returns an empty array.
		int i = -1;
		for (Register reg : registers) {
			i++;
			// The strategy comes from the evaluated model, not from the register, so the replay
			// tests what this model would do in the recorded state.
			strategy = (Strategy) model.calculateOutput(reg);
			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception dOut = (Perception) distanceModel.calculateOutput(app);
			Perception aOut = (Perception) angleModel.calculateOutput(app);
			Perception vOut = (Perception) visibleModel.calculateOutput(app);
			// Only the first value of each model's output is kept, in distance, angle, visible
			// order; internal Tn is left unset.
			Perception externalTn = new Perception(dOut.get(0), aOut.get(0), vOut.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}

			// Mean of the normalized satisfaction values, e.g. 0.2 and 0.6 give 0.4; an empty
			// output gives 0/0, which is NaN.
			memoryFitness[i] = value / satisfValues.size();
		}
		return memoryFitness;
	}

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
			strategy = (Strategy) model.calculateOutput(reg);
			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception dOut = (Perception) distanceModel.calculateOutput(app);
			Perception aOut = (Perception) angleModel.calculateOutput(app);
			Perception vOut = (Perception) visibleModel.calculateOutput(app);
			Perception externalTn = new Perception(dOut.get(0), aOut.get(0), vOut.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}
			acum += value / satisfValues.size();
		}
		// Registers scoring 0.2, 0.5 and 0.8 average 0.5, giving fitness 0.5; with no registers
		// 0.0/0 is NaN, which passes both clamps unchanged.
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
	 * Looks up the four models by fixed keys on every call, so they must be registered in ModelMap
	 * before any calculation.
	 */
	public static void configure() {
		distanceModel = ModelMap.getInstance().getModel("distanceModel");
		angleModel = ModelMap.getInstance().getModel("angleModel");
		visibleModel = ModelMap.getInstance().getModel("visibleModel");
		satisfactionModel = ModelMap.getInstance().getModel("satisfactionModel");
	}
}
