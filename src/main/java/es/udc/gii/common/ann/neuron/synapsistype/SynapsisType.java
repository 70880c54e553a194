package es.udc.gii.common.ann.neuron.synapsistype;

import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.util.Iterator;

import org.jdom.Element;

/**
 * This abstract class represents a synapsis in an artifical neural network. A synapsis them must implement
 * a formula to calculate the output with the inputs and the weights (calculateOutput), and includes the 
 * capbility to be cloned (clone), to be reset (reset), to decode a set of genes into values for their parameters (decode)
 * and to save/load parameters and values to/from XML files.
 */
public abstract class SynapsisType implements Cloneable
{

    /**
     * Short identifiers for the shipped synapsis types.
     */
    public final static String SIMPLE_SYNAPSIS = "Simple";
    public final static String GAUSSIAN_SYNAPSIS = "Gaussian";
    public final static String SPIKEINPUT_SYNAPSIS = "SpikeInput";
    public final static String SPIKE_SYNAPSIS = "Spike";

    protected NormalNeuron neuron = null;

    /**
     * Get the normal neuron that has associated this synaptic type.
     *
     * @return the neuron that has associated this synaptic type.
     */
    public NormalNeuron getNeuron()
    {
        return neuron;
    }

    /**
     * Set the neuron to be associated with this synaptic type. Initialization of
     * synaptic parameters values.
     *
     * @param neuron the neuron to be associated with the synaptic type.
     */
    public void setNeuron(NormalNeuron neuron)
    {
        this.neuron = neuron;
    }

    /**
     * Calculates the output of the neuron with the specified inputs,
     * according to their neuron excitation function, using the weights that states
     * the importance of each input with respect to the neuron.
     * The returned value should represent the excitation level of the given entries
     *
     * @param inputs used to calculate the resulting output.
     * @return result of applying the input to the neuron excitation function using
     * the weights of the neuron
     */
    public abstract double calculateOutput(double[] inputs);

    /**
     * Clone the synaptic type and all associated values.
     *
     * @return the new synapsis type with the same values than the cloned synapsis.
     */
    @Override
    public abstract SynapsisType clone();

    /**
     * Reset the synaptic type.
     */
    public abstract void reset();

    /**
     * Decode a set of genes and assigns the corresponding values to the
     * synaptic type parameters.
     *
     * @param genes iterator over the genes used to parameterize the synaptic type.
     */
    public abstract void decode(Iterator genes);

    /**
     * Save common parameters of a synapsis to an XML element.
     *
     * @param neuronType XML element which stores the information of the synaptic type.
     * @throws SynapsisConfigurationException
     */
    public void saveCommonParams(Element neuronType) throws SynapsisConfigurationException
    {
        Element className = new Element("synapsisClassName");
        // The fully qualified class name is saved so that
        // SynapsisDecorator.loadConfigurationParams can re-create the instance by reflection.
        className.setText(getClass().getName());
        neuronType.addContent(className);

        Element params = new Element("params");

        try
        {
            // Subclasses write into the fresh "params" element, not directly into neuronType.
            saveSpecificParams(params);
        }
        catch (ValueMissingException ex)
        {
            throw new SynapsisConfigurationException(ex, "Error saving common params.");
        }

        neuronType.addContent(params);
    }

    /**
     * Save specific parameters of a synapsis to an XML element.
     *
     * @param neuronType XML element which stores the information of the synaptic type.
     */
    protected abstract void saveSpecificParams(Element neuronType) throws ValueMissingException;

    /**
     * Load and initialize common parameters of a synapsis.
     *
     * @param params XML element which stores the parameters of the synaptic type.
     * @throws SynapsisConfigurationException
     */
    public abstract void loadConfigurationParams(Element params) throws SynapsisConfigurationException;

    /**
     * Save the values of parameters under an XML element.
     *
     * @param current XML element which stores the values of the parameters.
     * @throws SynapsisConfigurationException
     */
    public abstract void saveValues(Element current) throws SynapsisConfigurationException;

    /**
     * Initialize the parameters of the synaptic type using the values loaded from
     * an XML file to the given element.
     *
     * @param element XML file with the information of the parameters.
     * @throws SynapsisConfigurationException
     */
    public abstract void loadValues(Element element) throws SynapsisConfigurationException;

    /**
     * Shows the values of the parameters to standard output.
     */
    public abstract void showValues();

    /**
     * Return the number of parameters of the synaptic type.
     *
     * @return the number of parameters of the synaptic type.
     */
    public abstract int calculateNumberOfParameters();

    /**
     * Does nothing by default. Only types that keep history across calls override it.
     */
    public void isBufferActivated(boolean activated){}
}
