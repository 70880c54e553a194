package es.udc.gii.common.ann.layer;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.LoadingException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.util.List;

import org.jdom.Element;

/**
 * This class represent the shared aspects by the hidden and output neurons.
 */
public abstract class HOLayer extends Layer {

    /**
     * Previous layer of the hidden layer
     *
     * @uml.property name="previousLayer"
     */
    private Layer previousLayer = null;

    /**
     * Stored from the beginning for future usages.
     *
     * @uml.property name="neuronsOfPreviousLayer"
     */
    private int neuronsOfPreviousLayer = 0;

    /**
     * @uml.property name="neurons"
     */
    private NormalNeuron[] neurons = null;

    /**
     * Constructor
     */
    public HOLayer(int nNeurons, Layer previousLayer) {
        super(nNeurons);
        // Slots stay null until configureLayer fills them from a prototype, normally during load.
        this.neurons = new NormalNeuron[nNeurons];
        this.previousLayer = previousLayer;
        // previousLayer must be non-null; its neuron count is read once here and not refreshed
        // later.
        neuronsOfPreviousLayer = previousLayer.getNeurons().length;
    }

    /**
     * Returns the inputs of the layer.
     *
     * @return The input of the layer, in this case the outputs of the previous
     * layer.
     */
    public double[] getLayerInputs() {
        // This is the previous layer's live outputs array, not a copy, so it shows that layer's
        // latest calculateLayer results.
        return previousLayer.getOutputs();
    }

    /**
     * Get the previous layer of the hidden layer
     *
     * @uml.property name="previousLayer"
     */
    public Layer getPreviousLayer() {
        return previousLayer;
    }

    /**
     * getter to use the precomputed neurons for the class (always hidden
     * neurons)
     *
     * @uml.property name="neurons"
     * @return The neurons of the layer
     */
    @Override
    public Neuron[] getNeurons() {
        return (neurons);
    }

    /**
     * Used to load the layer
     *
     * @param current Element with the layer information
     * @throws LoadingException When an error takes place on loading the layer
     * values, from the configuration of the layer or from the base
     * configuration values of the layer
     */
    @Override
    public void load(Element current) throws LoadingException {
        Element neuronType = current.getChild("neuronType");
        Element neuronClassName = neuronType.getChild("neuronClassName");
        try {
            // The named class must be a NormalNeuron with a public no-argument constructor; a
            // ClassCastException from this cast is not wrapped in LoadingException.
            NormalNeuron normalNeuron = (NormalNeuron) Class.
                forName(neuronClassName.getText()).newInstance();
            // The layer is set on the prototype before its params are loaded and before it is
            // cloned into every slot.
            normalNeuron.setLayer(this);
            normalNeuron.loadCommonConfigurationParams(neuronType);
            // Replaces every existing neuron with a clone of the prototype.
            this.configureLayer(normalNeuron);
        }
        catch (NeuronConfigurationException ex) {
            throw new LoadingException(ex, "Error configuring neuron.");
        }
        catch (EmptyParamException ex) {
            throw new LoadingException(ex, "Error configuring neuron.");
        }
        catch (ParamMissingException ex) {
            throw new LoadingException(ex, "Error configuring neuron.");
        }
        catch (IncompatibleNeuronWithLayerException ex) {
            throw new LoadingException(ex,
                "Neuron '" + neuronClassName.getText() + "' "
                + "isn't compatible with layer '" + this.getClass().getName() +
                "'.");
        }
        catch (InstantiationException ex) {
            throw new LoadingException(ex,
                "Error instantiating class '" + neuronClassName.getText() +
                "'.");
        }
        catch (ClassNotFoundException ex) {
            throw new LoadingException(ex,
                "Class '" + neuronClassName.getText() + "' not found.");
        }
        catch (IllegalAccessException ex) {
            throw new LoadingException(ex,
                "Error accessing class '" + neuronClassName.getText() + "'.");
        }

        Neuron neurons[] = this.getNeurons();
        // With no neuron children, the clones keep the prototype's values. Otherwise at least one
        // child per neuron is required, and extra children are ignored.
        List<Element> children = current.getChildren("neuron");
        if (!children.isEmpty()) {
            int i = 0;
            while (i < neurons.length) {
                try {
                    neurons[i].loadValues(children.get(i));
                    // i advances only on success, so the error message names the neuron that
                    // failed.
                    i++;
                }
                catch (NeuronConfigurationException ex) {
                    throw new LoadingException(ex,
                        "Error loading values on neuron " + i + ".");
                }
            }
        }
    }
}
