package es.udc.gii.mdb.memory.stm;

/**
 * Represents the Short Term Memory component of a cognitive system. This interface should be implemented by all the
 * supported stm memories.
 *
 * @param <E> The types of elements that will be stored in the STM.
 */
public interface ShortTermMemory<E> {

    /**
     * Stores a new element. The behaviour of this method depends on the specific implementation and will not be detailed
     * here with more details.
     *
     * @param e the sensorimotor pair to be stored
     * @return whether the sensorimotor was not added to the memory since memory was full or it was added but replaced
     * other existent pair or if it was simply added to a non-full memory.
     */
    public E store(E e);
}
