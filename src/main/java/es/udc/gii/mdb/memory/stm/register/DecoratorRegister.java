package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.perception.Perception;

import java.util.List;

/**
 * <p>
 * Base decorator class that implements Register
 * The method of this class can be override by the subclasses in order
 * complete their function.
 * </p>
 *
 */
public abstract class DecoratorRegister implements Register {

	/**
	 * Register of the DecoratorRegister.
	 */
	private Register register;

	/**
	 * Constructor of the DecoratorRegister.
	 *
	 * @param register Register
	 */
	public DecoratorRegister(Register register) {

		// Decorators can wrap other decorators; every call below forwards to the wrapped register.
		this.register = register;
	}

	/**
	 * Returns Register.
	 */
	@Override
	public Register getRegister() {
		// Unwraps recursively, so this returns the undecorated base register, not the wrapped one.
		return this.register.getRegister();
	}

	/**
	 * Returns output Perception.
	 */
	@Override
	public Perception getOutputPerception() {

		return this.register.getOutputPerception();
	}

	/**
	 * Returns string with Register.
	 */
	@Override
	public String toString() {
		return this.register.toString();
	}

	/**
	 * Returns all perceptions of the decorated Register.
	 */
	@Override
	public List<Perception> getAllPerceptions() {
		return this.register.getAllPerceptions();
	}
}
