package es.udc.gii.mdb.memory.ltm.stabilityltm.replacement;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.util.config.Configurable;

/**
 * Common methods for the different replacement strategies to the LTM.
 * 
 * The LTM replacement determines when a learned model is going to be saved in
 * the LTM, and when a stored model in the LTM is going to be eliminated and
 * substitute by the current knowledge model.
 */
public interface ReplacementStrategy extends Configurable {

    /**
     * This method determine if the current model is learned enough as for
     * transfer the knowledge to the LTM (replacing other similar model in the
     * LTM).
     * 
     * @param model
     *            current model, with its current memory
     * @return true if the model has been stored in the LTM
     */
    public boolean storeModel(Model model);

    /**
     * Set the LTM for the LTM replacement strategy
     * 
     * @param ltm
     */
    public void setLTM(LongTermMemory ltm);

}
