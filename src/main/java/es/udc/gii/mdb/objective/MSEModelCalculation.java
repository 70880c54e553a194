package es.udc.gii.mdb.objective;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.stm.register.Register;

import java.util.List;

/**
 * Scores a model by the error of its predictions over the registers of its memory.
 */
public class MSEModelCalculation {

	/**
	 * Mean squared error, in normalized values, between the predicted and the stored value of one
	 * output over every register of the model's memory; lower is better. An empty memory gives NaN.
	 *
	 * @param model the model, with the parameters to score already decoded
	 * @param output index of the output
	 * @return the mean squared error
	 */
	public static double calculateMSE(Model model, int output) {
		// The content is cast to registers without checks; an element that is not a register
		// throws ClassCastException in the loop.
		List<Register> registers = (List<Register>) (List) model.getMemory().getContent();
		double acum = 0;
		for (Register reg : registers) {
			double predicted = model.calculateOutput(reg).get(output).getNormalizedValue();
			double real = reg.getOutputPerception().get(output).getNormalizedValue();
			acum += (predicted - real) * (predicted - real);
		}
		// Example: errors 0.1 and 0.3 give (0.01 + 0.09) / 2 = 0.05.
		return acum / registers.size();
	}
}
