package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.perception.Perception;

import java.util.List;

/**
 * <p>
 * The Register class is the minimum building block that composes episodic
 * memories. One register can contain diverse Perception, such as external
 * actions, action results, proprioceptions or even metadata that enables the
 * behaviour evaluation.
 * </p>
 *
 */
public interface Register extends Storageable {

	/**
	 * Distance relies on a fixed perception order and a fixed number of values for every register
	 * in one memory.
	 */
	List<Perception> getAllPerceptions();

	/**
	 * Hardness and Originality compare this index by index with the model prediction.
	 */
	Perception getOutputPerception();

	/**
	 * Decorators return the innermost undecorated register.
	 */
	Register getRegister();
}
