/*
 * Feeds external input into a spiking network: the value passes through unchanged, and a value of
 * at least 1 also records a spike at the current time step on the neuron's single outgoing
 * SpikeSynapsis. That synapse comes either from the constructor or from
 * loadCommonConfigurationParams, which creates it from the class named in the XML params. The
 * load-values, save and clone methods all work through that synapse, so it must be set before they
 * run. Genes, stored values and saved configuration all belong to the synapse; the neuron adds
 * only its inherited specific parts.
 */
package es.udc.gii.common.ann.neuron.neurontype.spike;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.neurontype.IdentityNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.util.Iterator;

import org.jdom.Element;

public class SpikeInputNeuron extends IdentityNeuron {

    /**
     * The one outgoing synapse; null after the no-argument constructor until
     * loadCommonConfigurationParams creates it.
     */
    private SynapsisType postsynapsis;

    public SpikeInputNeuron() {
    }

    public SpikeInputNeuron(SynapsisType postsynapsis) {
        this.postsynapsis = postsynapsis;
    }

    @Override
    public double evaluateActivation(double value) {
        // The firing level is fixed at 1, e.g. an input of 0.8 adds nothing and 1.0 adds a spike
        // at SpikeUtil.getT(); the cast requires the synapse to be a SpikeSynapsis.
        if (value >= 1.) {
            ((SpikeSynapsis) postsynapsis).addSpike(SpikeUtil.getT());
        }
        return value;
    }

    @Override
    public void decodeGene(Iterator genes) {
        // Only the synapse consumes genes; with no synapse the iterator is left untouched.
        if (postsynapsis != null) {
            postsynapsis.decode(genes);
        }
    }

    @Override
    public Neuron clone() {
        // The copy is built around postsynapsis.clone(), so a synapse must be set.
        return new SpikeInputNeuron(postsynapsis.clone());
    }

    public SynapsisType getSynapsis() {
        return postsynapsis;
    }

    @Override
    public void loadCommonConfigurationParams(Element neuronType) throws ParamMissingException, EmptyParamException, NeuronConfigurationException {
        Element params = null;
        params = neuronType.getChild("params");
        try {
            // Instantiates the class named in synapsisClassName through its no-argument
            // constructor and binds it to this neuron before it loads its params, so the synapse
            // already knows its owner while configuring.
            postsynapsis = (SynapsisType) (Class.forName(params.getChild("synapsisClassName").getText()).newInstance());
            ((SpikeSynapsis) postsynapsis).setNeuron(this);
            postsynapsis.loadConfigurationParams(params);
        } catch (SynapsisConfigurationException ex) {
            throw new ParamMissingException(ex, "Param missing on synapsis.");
        } catch (IllegalAccessException ex) {
            throw new NeuronConfigurationException(ex, "Illegal access to class '" + params.getChild("synapsisClassName").getText() + "'.");
        } catch (ClassNotFoundException ex) {
            throw new NeuronConfigurationException(ex, "Class '" + params.getChild("synapsisClassName").getText() + "'" + " not found.");
        } catch (InstantiationException ex) {
            throw new NeuronConfigurationException(ex, "Can't instantiate class '" + params.getChild("synapsisClassName").getText() + "'.");
        }

        loadSpecificConfigurationParams(params);
    }

    @Override
    public void loadCommonValues(Element neuron) throws ParamMissingException, EmptyParamException {
        // Neuron-specific values load first, then the synapse reads its own values from the same
        // element.
        loadSpecificValues(neuron);
        try {
            postsynapsis.loadValues(neuron);
        } catch (SynapsisConfigurationException ex) {
            throw new ParamMissingException(ex, "Value missing on synapsis.");
        }
    }

    @Override
    public void saveCommonConfigurationParams(Element neuronType) throws ValueMissingException {
        Element params = new Element("params");

        // Specific params and then the synapse's common params go into a fresh params element,
        // which is attached to neuronType only after both succeed.
        this.saveSpecificConfigurationParameters(params);

        try {
            postsynapsis.saveCommonParams(params);
        } catch (SynapsisConfigurationException ex) {
            throw new ValueMissingException(ex, "Value missing on synpasis.");
        }
        neuronType.addContent(params);
    }

    @Override
    public Element saveValues() throws NeuronConfigurationException {
        // The returned neuron element holds only what the synapse writes.
        Element elem = new Element("neuron");

        try {
            postsynapsis.saveValues(elem);
        } catch (SynapsisConfigurationException ex) {
            throw new NeuronConfigurationException(ex, "Value missing on synapsis.");
        }

        return elem;
    }
}
