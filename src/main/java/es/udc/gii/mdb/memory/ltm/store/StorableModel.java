package es.udc.gii.mdb.memory.ltm.store;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelDecorator;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.Perception;

import java.util.List;

/**
 * Represent a model that can be stored in the long-term memory
 *
 */
public class StorableModel extends ModelDecorator {

    private Memory contextMemory;
    private int iteration;

    /**
     * Create storable model
     */
    public StorableModel() {
    }

    /**
     * Create storable model
     *
     * @param modelToDecorate model
     * @param contextMemory context
     * @param iteration iteration
     */
    public StorableModel(Model modelToDecorate, Memory contextMemory, int iteration) {
        super(modelToDecorate);
        this.contextMemory = contextMemory;
        this.iteration = iteration;
    }

    /**
     * Get context memory
     *
     * @return context memory
     */
    public Memory getContextMemory() {
        return contextMemory;
    }

    /**
     * Set context memory
     *
     * @param contextMemory context memory
     */
    public void setContextMemory(Memory contextMemory) {
        this.contextMemory = contextMemory;
    }

    /**
     * Get iteration
     *
     * @return iteration
     */
    public int getIteration() {
        return iteration;
    }

    /**
     * Set iteration
     *
     * @param iteration iteration
     */
    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    /**
     * Returns the parameters of the decorated model's representation, which act as its chromosome.
     */
    public List getChrom() {
        return this.getModelToDecorate().getRepresentationApproach().getParameters();
    }

    /**
     * Calculate the prediction error of this model on a given context
     *
     * @param context Context
     * @return Error
     */
    public double[] calculateContextError(Memory context) {
        // One accumulator per model output; Java zero-initialises the array, so the loop below can
        // add directly.
        double absMeanError[] = new double[getModelToDecorate().getNumberOfOutputs()];

        // Every element of the context is cast to Register, so a memory holding any other
        // Storageable fails here with a ClassCastException.
        for (Storageable r : context.getContent()) {
            Perception predictedOutput = (Perception) (getModelToDecorate().calculateOutput((Register) r));
            Perception realOutput = ((Register) r).getOutputPerception();
            double[] perceptionError = calculatePerceptionError(realOutput, predictedOutput);

            for (int i = 0; i < absMeanError.length; i++) {
                absMeanError[i] += perceptionError[i];
            }
        }

        // Turns the summed absolute errors into a mean per output, e.g. errors 0.2 and 0.4 over
        // two registers give 0.3. An empty context divides 0.0 by zero and yields NaN for every
        // output.
        for (int i = 0; i < absMeanError.length; i++) {
            absMeanError[i] = absMeanError[i] / context.getContentSize();
        }
        return absMeanError;
    }

    /**
     * Calculate the error of a single prediction
     *
     * @param realOutput The desired output
     * @param predictedOutput the predicted output
     * @return Error
     */
    private double[] calculatePerceptionError(Perception realOutput, Perception predictedOutput) {
        // The length comes from the real output; the predicted perception must have at least as
        // many values, or get(i) throws.
        double perceptionError[] = new double[realOutput.getValues().size()];
        for (int i = 0; i < realOutput.getValues().size(); i++) {
            double cv1 = realOutput.getValues().get(i).getValue();
            double cv2 = predictedOutput.getValues().get(i).getValue();

            // Absolute difference, so positive and negative deviations do not cancel when summed
            // over the context.
            perceptionError[i] = Math.abs(cv1 - cv2);
        }
        return perceptionError;
    }
}
