package es.udc.gii.common.ann.trainingmethod;

/**
 * Transformation applied to the patterns of a training file before training.
 */
public interface Normalization {

    /**
     * @param patterns Patterns read from the training file, one row each.
     * @return The patterns to train with.
     */
    double[][] normalize(double[][] patterns);
}
