package es.udc.gii.mdb.memory.stm;

/**
 * Represents a facade to the stm memory components of a cognitive system. Ie, this interface allows storing episodes in
 * the required stm memory component.
 *
 * @param <E> The type of element that will be stored in the stm.
 * @see ShortTermMemory
 */
public interface ShortTermMemoryFacade<E> {

    /**
     * Returns a specific stm of the system.
     *
     * @param shortTermMemoryId The stm identifier
     * @return The stm for the given identifier
     */
    ShortTermMemory getShortTermMemory(String shortTermMemoryId);

    /**
     * Stores a new sensorimotor element.
     *
     * @param episode the sensorimotor pair to be stored
     */
    void store(E episode);
}
