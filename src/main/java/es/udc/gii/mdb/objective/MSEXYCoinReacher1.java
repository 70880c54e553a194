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

public class MSEXYCoinReacher1 {

    // Modelos para la predicción del siguiente estado de una posible acción
    private static List<Register> registers;
    private static Strategy strategy;
    private static Model xModel;
    private static Model yModel;
    private static Model rewardModel;

    /**
     * Averages, over every register in the model's memory, the mean normalized satisfaction the
     * reward model predicts, and returns one minus that, clamped to [0,1], so 0 is the best
     * fitness.
     */
    public static double calculateMSE(Model model) {
        // The x, y and reward models are looked up again on every call, so a model replaced in
        // ModelMap is picked up on the next evaluation.
        configure();
        double fitness = 0;
        double acum = 0;
        registers = (List<Register>) (List) model.getMemory().getContent();

        for (Register reg : registers) {
            BehaviourModelRegister bmr = (BehaviourModelRegister) (reg.getRegister());
            // Se obtiene la estrategia para el proximo estado
            strategy = (Strategy) model.calculateOutput(reg);

            // Se crea un par accion/percepcion ficticio para
            // obtener la prediccion del modelo
            ActionPerceptionPair app = new ActionPerceptionPair();
            app.setExternalT(bmr.getExternalPerception());
            app.setInternalT(bmr.getInternalPerception());
            app.setStrategy(strategy);

            // Se calcula el siguiente estado predicho por el modelo
            Perception c1 = (Perception) xModel.calculateOutput(app);
            Perception c2 = (Perception) yModel.calculateOutput(app);
            // The predicted next external state is built only from the first component of each of
            // the x and y predictions, in that order (x, then y).
            Perception externalTn = new Perception(c1.get(0), c2.get(0));

            app.setExternalTn(externalTn);

            // Cálculo de la satisfacción (recompensa)
            Predictable predictedSatisf = rewardModel.calculateOutput(app);

            // Calculamos de una manera poco justificada la satisfacción general:
            // Obtenemos una media simple escalada [0,1].
            List<ComponentValue> satisfValues = predictedSatisf.getValues();
            // Each register's value is the plain mean of the normalized components; for example,
            // 0.2 and 0.6 give 0.4.
            double value = 0;
            for (ComponentValue cv : satisfValues) {
                value += cv.getNormalizedValue();
            }

            // Escalamos el resultado a [0,1] como queremos
            value /= satisfValues.size();

            // An empty satisfaction list gives 0/0, so NaN reaches the total here and the clamps
            // below do not remove it.
            acum += value;
        }

        // El valor medio de la bondad del modelo para obtener una medida de
        // estilo MSE
        fitness = acum / registers.size();

        // Invertir el fitness, ya que queremos que sea 0 el valor óptimo
        fitness = 1 - fitness;

        // Corregir desbordamiento
        if (fitness < 0) {
            fitness = 0;
        }

        // Corregir desbordamiento
        if (fitness > 1) {
            fitness = 1;
        }

        // With no registers, acum / 0 is NaN, and NaN passes both clamps unchanged.
        return fitness;
    }

    public static void configure() {
        xModel = ModelMap.getInstance().getModel("xModel");
        yModel = ModelMap.getInstance().getModel("yModel");
        rewardModel = ModelMap.getInstance().getModel("rewardModel");
    }
}
