package es.udc.gii.mdb.memory.stm.register.label;

import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.LabeledRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.Perception;

/**
 * <p>
 * Hardness is the mean absolute error between the output predicted by the
 * memory model and the real output of the Register.
 * </p>
 *
 */
public class Hardness extends Label {

	private double error;

	private Memory mem;

	private LabeledRegister lr;

	/**
	 * Configures Hardness with the current prediction error of the model.
	 */
	@Override
	public void configure(Memory memory, Register register) {
		this.mem = memory;
		// The register has to be a LabeledRegister, or this cast throws ClassCastException.
		this.lr = (LabeledRegister) register;

		Perception realOutputPer = register.getOutputPerception();
		Predictable outputPer = memory.getModel().calculateOutput(register);

		double err = 0;

		// The loop runs over the predicted size; a shorter real output throws. An empty prediction
		// gives 0/0 = NaN.
		for (int i = 0; i < outputPer.getValues().size(); i++) {
			double output = outputPer.get(i).getValue();
			double realOutput = realOutputPer.get(i).getValue();
			err += Math.abs(realOutput - output);
		}
		this.error = err / outputPer.getValues().size();
	}

	/**
	 * Recalculates the error from the model sample error of this register.
	 */
	@Override
	public void update() {
		// If the register is not in memory this is -1, which reaches the ArrayIndexOutOfBounds
		// catch and keeps the previous error.
		int index = this.mem.getContent().indexOf(this.lr);
		try {
			// Row index must match the register position in memory content.
			double[] sampleError = this.mem.getModel().getSampleError()[index];
			this.error = 0;
			for (int i = 0; i < sampleError.length; i++) {
				this.error += sampleError[i];
			}
			// An empty row gives NaN.
			this.error /= sampleError.length;
		} catch (NullPointerException e) {
			// sample error not available yet
		} catch (ArrayIndexOutOfBoundsException e2) {
			// register has no sample error yet
		}

	}

	/**
	 * Returns the error of the Label.
	 */
	@Override
	public double getValue() {

		return this.error;
	}

}
