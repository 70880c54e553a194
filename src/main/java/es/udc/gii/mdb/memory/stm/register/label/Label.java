package es.udc.gii.mdb.memory.stm.register.label;

import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.Register;

/**
 * <p>
 * A Label is placed on a Register in order to change how the robot perceives
 * this Register.
 * </p>
 *
 */
public abstract class Label {

	/**
	 * Called once when the label is attached; this is where the label captures its memory and
	 * register.
	 */
	public abstract void configure(Memory memory, Register register);

	/**
	 * Updates the label.
	 *
	 */
	public void update() {
		// Not every label needs to be updated
	}

	/**
	 * Returns the value of the Label.
	 */
	public abstract double getValue();

}
