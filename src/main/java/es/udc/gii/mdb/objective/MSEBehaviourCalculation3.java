/*
 * Scores a behaviour model by the satisfaction change it is predicted to bring about over each
 * register in its memory, taking the satisfaction stored in the register as the baseline. For each
 * register the evaluated model picks a strategy, and the distance, angle and visible models
 * predict external Tn. The satisfaction model then rates that predicted state, and the two means
 * are mapped by (value - previous + 1) / 2. calculateMemoryFitness returns this per register, and
 * calculateMSE returns one minus its average clamped to [0,1]. Both call configure first and
 * overwrite the shared static fields.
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

public class MSEBehaviourCalculation3 {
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
		int i = -1;
		for (Register reg : registers) {
			i++;
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			strategy = (Strategy) model.calculateOutput(reg);

			// Cálculo del etat previo
			Predictable previousSatisf =  bmr.getSatisfaction();
			List<ComponentValue> previousSatisfValues = previousSatisf.getValues();
			double previousValue = 0;
			for (ComponentValue cv : previousSatisfValues) {
				previousValue += cv.getNormalizedValue();
			}
			// Mean of the stored normalized values, e.g. 0.4 and 0.2 give 0.3; a register with no
			// stored values makes it NaN.
			previousValue = previousValue / previousSatisfValues.size();

			// Se predicen los cambios
			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception dOut = (Perception) distanceModel.calculateOutput(app);
			Perception aOut = (Perception) angleModel.calculateOutput(app);
			Perception vOut = (Perception) visibleModel.calculateOutput(app);
			// Only the first value of each model's output is kept, in distance, angle, visible
			// order; internal Tn stays unset.
			Perception externalTn = new Perception(dOut.get(0), aOut.get(0), vOut.get(0));
			app.setExternalTn(externalTn);

			// Predicción de los cambios de la saisfacción
			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}
			value = value / satisfValues.size();
			// A predicted 0.3 against a stored 0.3 gives 0.5, a drop to 0.1 gives (-0.2 + 1) / 2 =
			// 0.4, and a rise to 0.7 gives 0.7.
			double vNorm = (value - previousValue + 1) / 2;

			memoryFitness[i] = vNorm;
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
		// Computes the same per-register score as calculateMemoryFitness and accumulates it.
		for (Register reg : registers) {
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			strategy = (Strategy) model.calculateOutput(reg);
			
			// Cálculo del etat previo
			Predictable previousSatisf =  bmr.getSatisfaction();
			List<ComponentValue> previousSatisfValues = previousSatisf.getValues();
			double previousValue = 0;
			for (ComponentValue cv : previousSatisfValues) {
				previousValue += cv.getNormalizedValue();
			}
			previousValue = previousValue / previousSatisfValues.size();

			// Se predicen los cambios
			// Creates a app form an register
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception dOut = (Perception) distanceModel.calculateOutput(app);
			Perception aOut = (Perception) angleModel.calculateOutput(app);
			Perception vOut = (Perception) visibleModel.calculateOutput(app);
			Perception externalTn = new Perception(dOut.get(0), aOut.get(0), vOut.get(0));
			app.setExternalTn(externalTn);

			// Predicción de los cambios de la saisfacción
			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value = 0;
			for (ComponentValue cv : satisfValues) {
				value += cv.getNormalizedValue();
			}
			value = value / satisfValues.size();
			double vNorm = (value - previousValue + 1) / 2;

			acum += vNorm;
		}
		// Per-register scores 0.4 and 0.6 average 0.5, so the fitness is 0.5; with no registers
		// the division gives NaN, which passes both clamps.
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
	 * Resolves the four models by fixed keys each time, so they must already be present in
	 * ModelMap.
	 */
	public static void configure() {
		distanceModel = ModelMap.getInstance().getModel("distanceModel");
		angleModel = ModelMap.getInstance().getModel("angleModel");
		visibleModel = ModelMap.getInstance().getModel("visibleModel");
		satisfactionModel = ModelMap.getInstance().getModel("satisfactionModel");
	}
}
