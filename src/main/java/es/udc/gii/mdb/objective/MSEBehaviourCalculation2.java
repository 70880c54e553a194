/*
 * Scores a behaviour model by how much satisfaction it is predicted to gain over each register in
 * its memory. For every register the satisfaction model runs twice. The first run uses the
 * recorded perceptions placed in the Tn slots and gives a baseline. The second uses external Tn
 * predicted by the distance, angle and visible models after the evaluated model picks a strategy.
 * The two means are mapped by (value - previous + 1) / 2. calculateMemoryFitness returns this per
 * register, and calculateMSE returns one minus its average, clamped to [0,1].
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

public class MSEBehaviourCalculation2 {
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
			// The strategy comes from the evaluated model for this register and is only used once
			// the predicted pair is built below.
			strategy = (Strategy) model.calculateOutput(reg);

			// Cálculo del etat previo
			ActionPerceptionPair appsatisf = new ActionPerceptionPair();
			// Baseline pair: the recorded external values plus a third component named visible,
			// built with both numeric arguments zero; only the two Tn slots are set.
			Perception p = new Perception();
			p.addValues(bmr.getExternalPerception().getValues());
			p.addValue(new ComponentValue("visible", 0.0, 0.0));

			appsatisf.setExternalTn(p);
			appsatisf.setInternalTn(bmr.getInternalPerception());

			Predictable previousSatisf = satisfactionModel.calculateOutput(appsatisf);
			List<ComponentValue> previousSatisfValues = previousSatisf.getValues();
			double previousValue = 0;
			for (ComponentValue cv : previousSatisfValues) {
				previousValue += cv.getNormalizedValue();
			}
			// Mean of the baseline values; an empty satisfaction output makes it NaN.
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
			// Keeps the first value of each model's output, in distance, angle, visible order.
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
			// Shifts the gain onto a positive scale: predicted 0.7 against baseline 0.3 gives (0.4
			// + 1) / 2 = 0.7, no change gives 0.5, and if both means lie in [0,1] the result does
			// too.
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
		// Repeats the per-register score of calculateMemoryFitness, summing it instead of storing
		// it.
		for (Register reg : registers) {
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			strategy = (Strategy) model.calculateOutput(reg);
			ActionPerceptionPair appsatisf = new ActionPerceptionPair();
			Perception p = new Perception();
			p.addValues(bmr.getExternalPerception().getValues());
			p.addValue(new ComponentValue("visible", 0.0, 0.0));

			appsatisf.setExternalTn(p);
			appsatisf.setInternalTn(bmr.getInternalPerception());

			Predictable previousSatisf = satisfactionModel.calculateOutput(appsatisf);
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
		// Registers scoring 0.7 and 0.5 average 0.6, giving fitness 0.4; an empty memory yields
		// NaN, which both clamps leave as is.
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
	 * Fetches the four models by fixed keys on each call; all must be registered in ModelMap under
	 * these keys before a calculation.
	 */
	public static void configure() {
		distanceModel = ModelMap.getInstance().getModel("distanceModel");
		angleModel = ModelMap.getInstance().getModel("angleModel");
		visibleModel = ModelMap.getInstance().getModel("visibleModel");
		satisfactionModel = ModelMap.getInstance().getModel("satisfactionModel");
	}
}
