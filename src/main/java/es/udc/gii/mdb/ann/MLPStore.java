/*
 * Evaluates a network decoded from a chromosome against stored samples, and keeps that chromosome
 * with its memory context and iteration so it can be stored long-term. The constructor builds the
 * network from a configuration file and loads the chromosome's genes into it. calculateError turns
 * each sample into a normalized input vector according to its register kind and runs the network.
 * It then converts the outputs into component values and averages the absolute difference from the
 * recorded outputs, giving one figure per model output.
 */
package es.udc.gii.mdb.ann;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.IANNToEvolve;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.BehaviourModelRegister;
import es.udc.gii.mdb.memory.stm.register.InputModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.memory.stm.register.SatisfactionModelRegister;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.perception.ActionPerceptionPairMap;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.Component;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MLPStore implements ModelToStore {

    private List                chrom;
    private Memory              context;
    private Model               model;
    private IANNToEvolve        ann;
    private int                 iteration;

    public MLPStore(List chrom, Memory context, Model model, String annConfigurationPath, int iter) {
        this.chrom = chrom;
        this.context = context;
        this.model = model;
        iteration = iter;

        try {
            // The network is created before decode fills it from the chromosome's iterator. An
            // ANNException in either step is logged and not rethrown.
            ann = new ANN(annConfigurationPath);
        } catch (ANNException ex) {
            Logger.getLogger(MLPStore.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ann.decode(chrom.iterator());
        } catch (ANNException ex) {
            Logger.getLogger(MLPStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A method to calculate the MLP error from a set of samples registered in STM.
     * @param content Samples used to calculate the error.
     * @return An array of error values, one per output.
     */
    @Override
    public double[] calculateError(List<Storageable> content) {
        // There is one slot per model output. Sums of per-sample absolute errors build up here and
        // are divided by the sample count at the end.
        double[] absMeanEr = new double[model.getOutputsIDs().size()];
        double[][] sampleEr = new double[content.size()][model.getOutputsIDs().size()];

        double[][] predictedOut = new double[content.size()][model.getOutputsIDs().size()];
        double[][] realOut = new double[content.size()][model.getOutputsIDs().size()];
        // Reset for each sample, so an episode is never compared with a previous register's output.
        Perception realOutput = null;

        for (int i = 0; i < content.size(); i++) {
            Storageable storageable = content.get(i);
            realOutput = null;
            List<ComponentValue> inputs = new ArrayList<ComponentValue>();
            if (storageable instanceof Register) {
                // The type tests below are made on the object returned by getRegister, not on the
                // stored element itself.
                Register reg = ((Register) storageable).getRegister();
                realOutput = reg.getOutputPerception();
                // Input order must match the network's input layer: input perception values come
                // first, then the values of the strategy's first action if there is one. Any later
                // actions are not used.
                if (reg instanceof InputModelRegister) {
                    InputModelRegister r = (InputModelRegister) reg.getRegister();
                    Perception p = r.getInputPerception();
                    Strategy s = r.getStrategy();
                    if (p != null) {
                        inputs.addAll(p.getValues());
                    }

                    if (s != null && !s.getActions().isEmpty()) {

                        inputs.addAll(s.getActions().get(0).getValues());
                    }
                } else if (reg instanceof SatisfactionModelRegister) {
                    // Satisfaction and behaviour registers both supply internal perception values
                    // first, then external ones.
                    SatisfactionModelRegister r = (SatisfactionModelRegister) reg.getRegister();
                    Perception pi = r.getInternalPerception();
                    Perception pe = r.getExternalPerception();
                    if (pi != null) {
                        inputs.addAll(pi.getValues());
                    }

                    if (pe != null) {
                        inputs.addAll(pe.getValues());
                    }
                } else if (reg instanceof BehaviourModelRegister) {
                    BehaviourModelRegister bmr = (BehaviourModelRegister) reg.getRegister();
                    Perception pi = bmr.getInternalPerception();
                    Perception pe = bmr.getExternalPerception();
                    if (pi != null) {
                        inputs.addAll(pi.getValues());
                    }

                    if (pe != null) {
                        inputs.addAll(pe.getValues());
                    }
                }
            } else if (storageable instanceof MotivationEpisode) {
                MotivationEpisode me = (MotivationEpisode) storageable;
                me.getActionPerceptionPair().getExternalTn().getValues();
                // Motivation episodes contribute only the external perception at t+n. They have no
                // output perception, so their reward is used as the target further down.
                inputs.addAll(me.getActionPerceptionPair().getExternalTn().getValues());

            }
            double[] doubleInputs = new double[inputs.size()];
            double[] outputs = null;
            List<ComponentValue> outputValues = new ArrayList<ComponentValue>();

            for (int j = 0; j < doubleInputs.length; j++) {
                // The network is fed normalized values, not raw ones.
                doubleInputs[j] = inputs.get(j).getNormalizedValue();
            }
            try {
                outputs = ann.calculateOutputs(doubleInputs);
            } catch (ANNException ex) {
                Logger.getLogger(MLPStore.class.getName()).log(Level.SEVERE, null, ex);
            }

            for (int k = 0; k < outputs.length; k++) {
                // Each raw output k is wrapped in a value of the component whose type is
                // registered for the k-th output ID. Network outputs and output IDs must therefore
                // be in the same order. The second argument 1 is passed to createValue as it
                // stands.
                Component component = ComponentMap.getInstance().getComponent(ActionPerceptionPairMap.getInstance().getType(model.getOutputsIDs().get(k)));
                outputValues.add(component.createValue(outputs[k], 1));
            }

            Perception pn = new Perception(outputValues);

            for (int j = 0; j < pn.getValues().size(); j++) {
                predictedOut[i][j] = pn.get(j).getValue();
                if (realOutput != null) {
                    // The recorded output perception is also indexed by position, so its j-th
                    // value must belong to the same output as the predicted one.
                    realOut[i][j] = realOutput.get(j).getValue();
                } else {
                    if (storageable instanceof MotivationEpisode) {
                        // An episode has a single reward, so every output of that sample is
                        // compared with the same number. A sample with neither source keeps a
                        // target of 0.
                        realOut[i][j] = ((MotivationEpisode) storageable).getReward();
                    }
                }
                sampleEr[i][j] = Math.abs(predictedOut[i][j] - realOut[i][j]);
                // Arrays start at zero, so assigning the first sample and adding the later ones
                // give the same sum.
                if (i == 0) {
                    absMeanEr[j] = sampleEr[i][j];
                } else {
                    absMeanEr[j] += sampleEr[i][j];
                }
            }
        }
        for (int i = 0; i < absMeanEr.length; i++) {
            // Example: absolute errors of 0.2 and 0.4 on one output give 0.6 / 2 = 0.3. With empty
            // content nothing is summed, and 0.0 / 0.0 yields NaN for every output.
            absMeanEr[i] = absMeanEr[i] / ((double) content.size());
        }
        return absMeanEr;

    }

    @Override
    public Memory getMemory() {
        return context;
    }

    @Override
    public List getChrom() {
        return chrom;
    }

    @Override
    public int getIteration() {
        return iteration;
    }
}
