package es.udc.gii.mdb.learning.memory;

/**
 * One candidate solution kept by a learning algorithm: the parameters of a model.
 */
public class LearningMemoryElement {

    private double[] parameters;

    public LearningMemoryElement(double[] parameters) {
        // The array is kept as given, so later changes to it show here.
        this.parameters = parameters;
    }

    public double[] getParameters() {
        return parameters;
    }
}
