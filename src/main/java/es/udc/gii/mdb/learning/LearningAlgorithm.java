package es.udc.gii.mdb.learning;

import es.udc.gii.mdb.util.config.Configurable;

/**
 * Learns the parameters of one model. Each call to learn is one learning step: it updates the
 * model with the best parameters found and offers the model to its long-term memory.
 */
public interface LearningAlgorithm extends Configurable {

    /**
     * @return identifier of the model this algorithm learns
     */
    public String getModelID();

    /**
     * Performs one learning step on the model's current memory.
     */
    public void learn();

    /**
     * @return true if the last learning step gave the model the same parameters as the step
     * before
     */
    public boolean getModelEqual();
}
