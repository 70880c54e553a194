package es.udc.gii.mdb.knowledge.declarative.model;

/**
 * Predictions of a model over a list of stored elements, next to the real values, and their
 * absolute errors: one row per element, one column per model output.
 */
public class ModelData {

    private double[][] predictedOutputs;
    private double[][] realOutputs;
    private double[][] sampleError;
    private double[] absMeanError;

    public ModelData(int outputs, double[][] predictedOutputs, double[][] realOutputs) {
        this.predictedOutputs = predictedOutputs;
        this.realOutputs = realOutputs;
        // One row per element and one column per output; every row of both input arrays needs at
        // least outputs entries.
        sampleError = new double[predictedOutputs.length][outputs];
        absMeanError = new double[outputs];
        for (int i = 0; i < predictedOutputs.length; i++) {
            for (int j = 0; j < outputs; j++) {
                // For example, a prediction of 0.8 against a real 0.5 gives an error of 0.3.
                sampleError[i][j] = Math.abs(predictedOutputs[i][j] - realOutputs[i][j]);
                absMeanError[j] += sampleError[i][j];
            }
        }
        // An empty list leaves 0/0, so every mean is NaN.
        for (int j = 0; j < outputs; j++) {
            // For example, errors of 0.3 and 0.1 give a mean of 0.2.
            absMeanError[j] /= predictedOutputs.length;
        }
    }

    /**
     * The arrays are returned as stored, without copying.
     */
    public double[][] getPredictedOutputs() {
        return predictedOutputs;
    }

    public double[][] getRealOutputs() {
        return realOutputs;
    }

    public double[][] getSampleError() {
        return sampleError;
    }

    /**
     * @return the mean absolute error of each output
     */
    public double[] getAbsMeanError() {
        return absMeanError;
    }

    /**
     * @return the mean of the per-output mean absolute errors
     */
    public double getAbsError() {
        double error = 0;
        for (double e : absMeanError) {
            error += e;
        }
        // For example, output means of 0.2 and 0.4 give 0.3; with no outputs the result is NaN.
        return error / absMeanError.length;
    }
}
