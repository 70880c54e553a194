/*
 * Wraps one evolved NEAT chromosome as a network activator and scores it against stored samples.
 * The constructor reads the ANJI properties file at the given path, builds a chromosome from the
 * allele list and asks the configured transcriber for an activator. calculateError then feeds each
 * sample's normalized inputs through that activator and averages the absolute difference from the
 * recorded outputs. The chromosome list, memory, model and iteration passed in are kept and handed
 * back unchanged by the getters.
 */
package es.udc.gii.mdb.anji;

import com.anji.integration.Activator;
import com.anji.integration.ActivatorTranscriber;
import com.anji.integration.TranscriberException;
import com.anji.neat.NeatConfiguration;
import com.anji.util.Properties;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;
import org.jgap.ChromosomeMaterial;
import org.jgap.InvalidConfigurationException;

public class ANJINEATStore implements ModelToStore{
    
    /**
     * Raw allele list the activator was built from; getChrom returns this same list.
     */
    private List chrom;
    /**
     * Memory supplied by the caller and returned by getMemory; calculateError does not read it.
     */
    private Memory context;
    /**
     * Its output IDs set how many error columns calculateError produces and which component type
     * each network output becomes.
     */
    private Model model;
    /**
     * Assigned only once the transcriber succeeds, so it stays null if an earlier constructor step
     * throws.
     */
    private Activator neatActivator;
    private int iteration;
    private ActivatorTranscriber activatorFactory;
    
    /**
     * The four caller values are stored before anything that can throw. A read, transcription or
     * configuration failure is logged rather than rethrown, so the object is still created with
     * the later fields possibly unset.
     */
    public ANJINEATStore(List chrom, Memory context, Model model, String path, int iter){
        try {
            this.chrom=chrom;
            this.context=context;
            this.model=model;
            this.iteration=iter;	
            Properties props = new Properties (path);
            NeatConfiguration config = new NeatConfiguration (props);
            activatorFactory = (ActivatorTranscriber) props.singletonObjectProperty(ActivatorTranscriber.class);
            ChromosomeMaterial chromMat = new ChromosomeMaterial(chrom);
            Chromosome chromosome=new Chromosome(chromMat, Long.MIN_VALUE);
            neatActivator=activatorFactory.newActivator(chromosome);
            BulkFitnessFunction fitnessFunc = (BulkFitnessFunction) props.singletonObjectProperty("fitness_function");
            config.setBulkFitnessFunction(fitnessFunc);
        } catch (TranscriberException ex) {
            Logger.getLogger(ANJINEATStore.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(ANJINEATStore.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ANJINEATStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
    /**
     * Returns one mean absolute error per model output. For each sample the inputs are gathered
     * according to its kind and run through the network, and the per-output errors are summed and
     * then divided by the sample count. For example, errors 0.2 and 0.4 on output 0 over two
     * samples give 0.3. With an empty list every entry becomes 0.0 / 0.0, which is NaN.
     */
    @Override
    public double[] calculateError(List<Storageable> content) {
        double[] absMeanEr=new double[model.getOutputsIDs().size()];
        double sampleEr[][]=new double[content.size()][model.getOutputsIDs().size()];
        double predictedOut[][]=new double[content.size()][model.getOutputsIDs().size()];
        double realOut[][]=new double[content.size()][model.getOutputsIDs().size()];
        // realOutput is only assigned for Register entries and is reset for each sample.
        Perception realOutput = null, pn;
        for (int i = 0; i < content.size(); i++) {
            Storageable storageable = content.get(i);
            // Cleared here so an episode or an unrecognised entry never compares against the
            // previous register's outputs.
            realOutput = null;
            // The order of appending is the network's input order: perception values before the
            // first action's values, or internal before external perception.
            List<ComponentValue> inputs = new ArrayList();
            if (storageable instanceof Register) {
                Register reg = ((Register) content.get(i)).getRegister();
                realOutput = reg.getOutputPerception();
                // Input-model registers feed only the first action of their strategy; a null or
                // empty strategy adds no action values.
                if (reg instanceof InputModelRegister) {
                    InputModelRegister r = ((InputModelRegister) reg.getRegister());
                    Perception p = r.getInputPerception();
                    Strategy s = r.getStrategy();
                    if (p != null) {
                        inputs.addAll(p.getValues());
                    }
                    if (s != null && !s.getActions().isEmpty()) {
                        inputs.addAll(s.getActions().get(0).getValues());
                    }
                } else if (reg instanceof SatisfactionModelRegister) {
                    SatisfactionModelRegister r = ((SatisfactionModelRegister) reg.getRegister());
                    Perception pi = r.getInternalPerception();
                    Perception pe = r.getExternalPerception();
                    if (pi != null) {
                        inputs.addAll(pi.getValues());
                    }
                    if (pe != null) {
                        inputs.addAll(pe.getValues());
                    }
                } else if (reg instanceof BehaviourModelRegister) {
                    BehaviourModelRegister bmr = ((BehaviourModelRegister) reg.getRegister());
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
                // Episodes contribute only their next external perception as network input.
                MotivationEpisode me = (MotivationEpisode) storageable;
                me.getActionPerceptionPair().getExternalTn().getValues();
                inputs.addAll(me.getActionPerceptionPair().getExternalTn().getValues());
            }
            double[] doubleInputs = new double[inputs.size()];
            List<ComponentValue> outputValues = new ArrayList<>();
            for (int j = 0; j < doubleInputs.length; j++) {
                // The network is fed normalized values, not raw ones.
                doubleInputs[j] = inputs.get(j).getNormalizedValue();
            }
            // Output k is paired with the k-th model output ID, so the activator must not return
            // more outputs than the model has output IDs.
            double[] outputs = neatActivator.next(doubleInputs);
            for (int k = 0; k < outputs.length; k++) {
                Component component = ComponentMap.getInstance().getComponent(
                        ActionPerceptionPairMap.getInstance().getType(
                        model.getOutputsIDs().get(k)));
                // Each raw network output is wrapped as a value of the component registered for
                // that output's type.
                outputValues.add(component.createValue(outputs[k], 1));
            }

            pn = new Perception(outputValues);
            for (int j = 0; j < pn.getValues().size(); j++) {
                predictedOut[i][j] = pn.get(j).getValue();
                // Register samples compare against their recorded output perception, which needs
                // at least as many values as the network produced. Episodes compare every output
                // against their single reward. Any other entry keeps a real value of 0, so its
                // error is the absolute prediction.
                if (realOutput != null) {
                    realOut[i][j] = realOutput.get(j).getValue();
                } else if (storageable instanceof MotivationEpisode) {
                    realOut[i][j] = ((MotivationEpisode) storageable).getReward();
                }
                sampleEr[i][j] = Math.abs(predictedOut[i][j] - realOut[i][j]);
                // The first sample starts the sum and later samples add to it; because the array
                // starts at zero, this is the same as plain summing.
                if (i == 0) {
                    absMeanEr[j] = sampleEr[i][j];
                } else {
                    absMeanEr[j] = absMeanEr[j] + sampleEr[i][j];
                }
            }
        }
        // Divides by all samples, including those whose real value stayed 0.
        for (int i = 0; i < absMeanEr.length; i++) {
            absMeanEr[i] = absMeanEr[i] / (double) content.size();
        }
        return absMeanEr;
    }

    @Override
    public Memory getMemory() {
        return context;
    }

    /**
     * Hands back the constructor's list itself rather than a copy.
     */
    @Override
    public List getChrom(){
        return chrom;
    }

    @Override
    public int getIteration(){
        return iteration;
    }

}
