package es.udc.gii.mdb.memory.stm;

/**
 * Represents the stm without replacement policy. When the stm is full the replacement method will return the new
 * sensorimotor pair as the to be replaced, that is, the new sensorimotor pair will not enter the memory.
 *
 */
public class NoReemplacementMemory extends Memory {

    /**
     * When invoked it returns the <code>s</code> object. This object will be the one to be stored in the stm memory.
     * Since the stm is full and there is no replacing policy that object will not enter the memory.
     *
     * @param s The new sensorimotor
     * @return The object to be stored
     */
    @Override
    protected Storageable replaceWith(Storageable s) {
        // Returning the new element itself tells the caller it was rejected; the full memory keeps
        // its content.
        return s;
    }

    /**
     * it return 1 to indicate that the new pair was not added but does not replace any other previously existing in
     * the stm.
     *
     * @return 1
     */
    @Override
    public int isReplaced() {
        // Always 1, since on a full memory the new pair is always the one left out.
        return 1;
    }

}
