/*
 * Reports whether a spike arrived at the current time step: it reads the spike list of its first
 * incoming SpikeSynapsis and outputs 1 only if the last entry equals SpikeUtil.getT(), otherwise
 * 0. It has no model parameters, consumes no genes, loads no configuration and writes an empty
 * params element. Its stored values are just the presynaptic ids handled by SpikeNeuron.
 */
package es.udc.gii.common.ann.neuron.neurontype.spike;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class SpikeOutputNeuron extends SpikeNeuron {

    public SpikeOutputNeuron() {
    }

    public SpikeOutputNeuron(List<SynapsisType> presynapsis) {
        // No outgoing synapses: the postsynapsis list is null.
        super(presynapsis, null);
    }

    @Override
    public double evaluateActivation(double value) {
        // Identity; calculateOutput does not call it.
        return value;
    }

    @Override
    public double calculateOutput() {
        double value = 0;

        // Fires when the first presynapsis received a spike at the current time step
        List<Integer> spikes = ((SpikeSynapsis) getPresynapsis().get(0)).getSpikes();
        // Needs at least one incoming synapse, and later ones are ignored. E.g. at time 7 a last
        // spike of 7 gives 1, a last spike of 6 gives 0, and an empty list gives 0.
        if (spikes.size() > 0) {
            Integer last_spike = spikes.get(spikes.size() - 1);
            if (last_spike - SpikeUtil.getT() == 0) {
                value = 1.;
            }
        }

        return value;
    }

    @Override
    public void setLayer(Layer layer) throws IncompatibleNeuronWithLayerException {
        this.layer = layer;
    }

    @Override
    public Neuron clone() {
        // The copy shares the same presynapsis list.
        return new SpikeOutputNeuron(getPresynapsis());
    }

    @Override
    protected void copyNeuron(Neuron neuron) {
        // nothing to do here
    }

    @Override
    public void decodeGene(Iterator genes) {
        // decodeSpecificGene is empty, so no genes are taken from the iterator.
        decodeSpecificGene(genes);
    }

    @Override
    protected void decodeSpecificGene(Iterator genes) {
    }

    @Override
    protected void saveSpecificConfigurationParameters(Element neuronType) throws ValueMissingException {
    }

    @Override
    protected void loadSpecificConfigurationParams(Element params) throws ParamMissingException, EmptyParamException {
    }

    @Override
    protected void saveSpecificValues(Element current) throws ValueMissingException {
        super.saveSpecificValues(current);
    }

    @Override
    protected void loadCommonValues(Element neuron) throws ParamMissingException, EmptyParamException {
        // Only the presynaptic ids are loaded; no synapsis field is filled.
        loadSpecificValues(neuron);
    }

    @Override
    protected void loadSpecificValues(Element neuron) throws ParamMissingException, EmptyParamException {
        super.loadSpecificValues(neuron);
    }

    @Override
    public void showSpecificValues() {
        showValues();
    }

    @Override
     public double[] getOutputRank() {
        return new double[]{0., 1.};
    }

    @Override
    public void loadCommonConfigurationParams(Element neuronType) throws ParamMissingException, EmptyParamException, NeuronConfigurationException {

    }

    @Override
    public void saveCommonConfigurationParams(Element neuronType) throws ValueMissingException {
        // The params element stays empty because the specific save writes nothing.
        Element params = new Element("params");

        this.saveSpecificConfigurationParameters(params);

        neuronType.addContent(params);
    }

    @Override
    public void saveCommonValues(Element current) throws ValueMissingException {
        // Writes only the spikePresynaptic ids.
        saveSpecificValues(current);       
    }
    
    @Override
    public int calculateNumberOfParameters(){
        return super.calculateNumberOfParameters();
    }
}
