package es.udc.gii.common.ann.trainingmethod;

/**
 * Leaves the training patterns as they are.
 */
public class NullNormalization implements Normalization {

    @Override
    public double[][] normalize(double[][] patterns) {
        // Returns the very array it is given, not a copy.
        return patterns;
    }
}
