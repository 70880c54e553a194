package es.udc.gii.mdb.memory.ltm.stabilityltm.stability;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.List;

/**
 * A stability strategy is in charge to determine if the knowledge is stabilated
 * in a definitive linear map or in the value of the output.
 * 
 * Some ideas can be: Fitness based Variation of outputs through samples
 */
public interface StabilityStrategy extends Configurable {

    /**
     * Checks if the model is stable
     * 
     * @param m
     *            Model
     * 
     * @return 1=stable, 0=unknown, -1=unstable
     */
    public int isStable(Model m);

    /**
     * Returns the stability logger lines
     * 
     * @return the lines to be logged
     */
    public List<String> getStabilityLogData();

}
