package es.udc.gii.mdb.memory.stm.register.label;

import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.Perception;

/**
 * <p>
 * The distance between the predicted output Perception and the real output
 * Perception give us a measure of how much the movement has surprised us.
 * </p>
 *
 *
 */
public class Originality extends Label {

	/**
	 * Relevance value of the label.
	 */
	private double relevance;

	/**
	 * Configures Originality: -Obtain the output Perception of the Register. -Calculate the output
	 * Perception as a Predictable. -The relevance is the mean difference between the real output and the
	 * calculated output.
	 *
	 */
	@Override
	public void configure(Memory memory, Register register) {

		Perception realOutputPer = register.getOutputPerception();
		Predictable outputPer = memory.getModel().calculateOutput(register);

		double relevanc = 0;

		// The same mean absolute error as Hardness.configure, but never updated afterwards. With
		// real 1,3 and predicted 2,1 it is (1+2)/2 = 1.5.
		for (int i = 0; i < outputPer.getValues().size(); i++) {
			double output = outputPer.get(i).getValue();
			double realOutput = realOutputPer.get(i).getValue();
			relevanc += Math.abs(realOutput - output);
		}
		this.relevance = relevanc / outputPer.getValues().size();

	}

	/**
	 * Returns the relevance of the label.
	 */
	@Override
	public double getValue() {

		return this.relevance;
	}
}
