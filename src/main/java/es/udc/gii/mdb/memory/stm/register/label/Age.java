package es.udc.gii.mdb.memory.stm.register.label;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.Register;

/**
 * <p>
 * Age holds the core iteration at which the label was configured.
 * </p>
 *
 */
public class Age extends Label {

	/**
	 * iteration of the Label.
	 */
	private int iteration;

	/**
	 * Stores the current core iteration.
	 */
	@Override
	public
	void configure(Memory memory, Register register) {

		// The age is fixed here and never changes, because update is not overridden.
		this.iteration = MDBCore.getInstance().getIterations();
	}

	/**
	 * Returns the iteration which identifies the age of the Label.
	 */
	@Override
	public double getValue() {
		return this.iteration;
	}

}
