package es.udc.gii.mdb.memory.ltm.store;

import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.Storageable;

import java.util.List;

/**
 * Contract for a model that can be kept in long-term memory: its parameters, the memory it was
 * learned on, and its error over a list of stored elements.
 */
public interface ModelToStore {

    /**
     * Get chrom
     *
     * @return chrom
     */
    List getChrom();

    /**
     * Get the context memory
     *
     * @return context memory
     */
    Memory getMemory();

    /**
     * Calculate the error between the prediction of the model and the desired output
     *
     * @param context Context
     * @return Error
     */
    double[] calculateError(List<Storageable> context);

    /**
     * Get iteration
     *
     * @return iteration
     */
    int getIteration();
}
