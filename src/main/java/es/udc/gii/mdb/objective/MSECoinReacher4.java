/*
 * Scores a model's stored memory by replaying each register through models fetched by name from
 * the shared ModelMap. For each register, the scored model yields a strategy. Four detector models
 * then predict the next external perception, and the satisfaction model predicts satisfaction from
 * that. Each register's score compares the predicted mean satisfaction with the recorded one.
 * calculateMemoryFitness returns the per-register scores, while calculateMSE averages them and
 * inverts the mean. Both methods call configure first and keep their working values in static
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

/**
 * Recibe un modelo con una memoria y calcula la utilidad de la memoria del modelo.
 */
public class MSECoinReacher4 {
	/**
	 * Reassigned on every call to the memory content of the model being scored.
	 */
	private static List<Register> registers;
	/**
	 * Holds the strategy for the register being processed and is overwritten on each iteration.
	 */
	private static Strategy strategy;

	/**
	 * These stay null until configure has run, which is why both scoring methods call it before
	 * anything else.
	 */
	private static Model coinDetector1Model;
	private static Model coinDetector2Model;
	private static Model coinDetector3Model;
	private static Model coinDetector4Model;
	private static Model satisfactionModel;
	/**
	 * A new array is allocated on each call, so an array returned by an earlier call keeps its
	 * values.
	 */
	private static double[] memoryFitness;
	
	/**
	 * Rellena un vector con la utilidad de cada registro de memoria por separado.
	 *
	 * @param model RobotModel.
	 * @return Vector con las utilidades de los registros. 
	 */
	@SuppressWarnings("unchecked")
	public static double[] calculateMemoryFitness(Model model) {
		configure();

		// The cast through a raw List lets the memory content be treated as registers, and each
		// element is only checked when it is cast inside the loop.
		registers = (List<Register>) (List) model.getMemory().getContent();
		memoryFitness = new double[registers.size()];
		// Starts at -1 because it is incremented at the top of the loop, so the first register in
		// iteration order gets index 0.
		int i=-1;
		for (Register reg : registers) {
			i++;
			// Throws ClassCastException if a register does not wrap a BehaviourModelRegister.
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			strategy = (Strategy) model.calculateOutput(reg);
			
			Predictable previousSatisf = bmr.getSatisfaction();
			List<ComponentValue> previousSatisfValues = previousSatisf.getValues();
			double previousValue=0;
			for(ComponentValue cv:previousSatisfValues){
				previousValue+=cv.getNormalizedValue(); 
			}
			// Mean of the recorded normalized components; with no components this is 0.0/0, which
			// is NaN.
			previousValue/=previousSatisfValues.size();
			
			
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception c1 = (Perception) coinDetector1Model.calculateOutput(app);
			Perception c2 = (Perception) coinDetector2Model.calculateOutput(app);
			Perception c3 = (Perception) coinDetector3Model.calculateOutput(app);
			Perception c4 = (Perception) coinDetector4Model.calculateOutput(app);
			// Only component 0 of each detector output is kept, and this argument order fixes the
			// layout the satisfaction model receives as the next perception.
			Perception externalTn = new Perception(c1.get(0), c2.get(0), c3.get(0), c4.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			
			double value=0.0;
			for(ComponentValue cv:satisfValues){
				value+=cv.getNormalizedValue();
			}
			
			value/=satisfValues.size();
			// Halves the change in mean satisfaction and centres it on 0.5: a previous value of
			// 0.2 and a predicted value of 0.6 give (0.6 - 0.2 + 1) / 2 = 0.7, and no change gives
			// 0.5.
			double vNorm=(value-previousValue+1)/2;
			memoryFitness[i]=vNorm;
		}	
		return memoryFitness;
	}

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
		
		registers = (List<Register>) (List) model.getMemory().getContent();
		for (Register reg : registers) {
			BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
			strategy = (Strategy) model.calculateOutput(reg);
			
			Predictable previousSatisf = bmr.getSatisfaction();
			List<ComponentValue> previousSatisfValues = previousSatisf.getValues();
			double previousValue=0;
			for(ComponentValue cv:previousSatisfValues){
				previousValue+=cv.getNormalizedValue(); 
			}
			previousValue/=previousSatisfValues.size();
			
			
			ActionPerceptionPair app = new ActionPerceptionPair();
			app.setExternalT(bmr.getExternalPerception());
			app.setInternalT(bmr.getInternalPerception());
			app.setStrategy(strategy);
			Perception c1 = (Perception) coinDetector1Model.calculateOutput(app);
			Perception c2 = (Perception) coinDetector2Model.calculateOutput(app);
			Perception c3 = (Perception) coinDetector3Model.calculateOutput(app);
			Perception c4 = (Perception) coinDetector4Model.calculateOutput(app);
			Perception externalTn = new Perception(c1.get(0), c2.get(0), c3.get(0), c4.get(0));
			app.setExternalTn(externalTn);

			Predictable predictedSatisf = satisfactionModel.calculateOutput(app);
			List<ComponentValue> satisfValues = predictedSatisf.getValues();
			double value=0.0;
			for(ComponentValue cv:satisfValues){
				value+=cv.getNormalizedValue();
			}
			
			value/=satisfValues.size();
			double vNorm=(value-previousValue+1)/2;
			acum+=vNorm;
		}	
		// With an empty memory this is 0.0/0, which is NaN and passes through the clamps below
		// unchanged.
		fitness=acum/registers.size();
		// Inverts the mean score, so two registers scoring 0.7 and 0.5 average 0.6 and yield 0.4.
		fitness=1-fitness;
		if(fitness<0) fitness=0;
		if(fitness>1) fitness=1;
		return fitness;
	}

	/**
	 * Configura el modelo.
	 */
	public static void configure() {
		// The models are looked up again on every call, so models newly registered in the ModelMap
		// under these names are used from the next scoring call onward.
		coinDetector1Model = ModelMap.getInstance().getModel("coinDetector1Model");
		coinDetector2Model = ModelMap.getInstance().getModel("coinDetector2Model");
		coinDetector3Model = ModelMap.getInstance().getModel("coinDetector3Model");
		coinDetector4Model = ModelMap.getInstance().getModel("coinDetector4Model");
		satisfactionModel = ModelMap.getInstance().getModel("satisfactionModel");
	}
}
