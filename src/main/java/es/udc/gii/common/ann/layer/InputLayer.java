/*
 * Input layer of the network: it holds one input neuron per slot, passes the caller's values into
 * them, and is built from an XML element by cloning a configured prototype neuron into every slot
 * and then loading each neuron's own values. The slots of the neuron array stay null until load or
 * configureLayer fills them through the base class's setNeuron.
 */
package es.udc.gii.common.ann.layer;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.LoadingException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.neuron.InputNeuron;
import es.udc.gii.common.ann.neuron.Neuron;

import java.util.List;

import org.jdom.Element;

/**
 * InputLayer represent the input layer of the neural network.
 */
public class InputLayer extends Layer {

    /**
     * Sized to the neuron count; setInput takes its loop bound from this length.
     */
    private double[] input = null;

    /**
     * Neurons of the Layer
     * @uml.property  name="neurons"
     * @uml.associationEnd
     */
    private InputNeuron[] neurons = null;
    //TODO: controlar que las entradas que se pasan son todas números
    
    public InputLayer(int nNeurons) {
        super(nNeurons);
        neurons = new InputNeuron[nNeurons];
        input = new double[nNeurons];
    }

    /**
     * Establish the inputs of the ANN.
     * @param inputs 
     */
    public void setInput(double inputs[]) {
        // Values go to neurons by index, so inputs must have at least as many entries as there are
        // neurons; any extra entries are ignored.
        Neuron neuron[] = this.getNeurons();
        for (int i = 0; i < input.length; i++) {
            ((InputNeuron) neuron[i]).setInput(inputs[i]);
        }
    }

    /**
     * Returns the created neurons of the object
     * @uml.property  name="neurons"
     */
    public Neuron[] getNeurons() {
        return this.neurons;
    }

    /**
     * Loads the layer configuration and the neuron values from the element.
     */
    public void load(Element current)
        throws LoadingException {
        Element neuronType = current.getChild("neuronType");
        Element neuronClassName = neuronType.getChild("neuronClassName");

        try {
            // The named class needs a public no-argument constructor; the new instance is
            // configured once and then cloned into every slot by configureLayer.
            InputNeuron inputNeuron = (InputNeuron) Class.
                forName(neuronClassName.getText()).newInstance();
            inputNeuron.loadCommonConfigurationParams(neuronType);
            this.configureLayer(inputNeuron);
        }
        catch (EmptyParamException ex) {
            throw new LoadingException(ex, "Param missing configuring layer.");
        }
        catch (NeuronConfigurationException ex) {
            throw new LoadingException(ex,
                "Error configuring neuron on layer.");
        }
        catch (ParamMissingException ex) {
            throw new LoadingException(ex, "Param missing configuring layer.");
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

        // Per-neuron values are optional: with no neuron elements the prototype settings stand;
        // otherwise neuron i reads the i-th neuron element, so there must be at least as many
        // elements as neurons.
        Neuron neurons[] = this.getNeurons();
        List<Element> children = current.getChildren("neuron");
        if (!children.isEmpty()) {
            int i = 0;
            while (i < neurons.length) {
                try {
                    neurons[i].loadValues(children.get(i));
                    // Counting up only after a successful load keeps i at the failing neuron for
                    // the error message.
                    i++;
                }
                catch (NeuronConfigurationException ex) {
                    throw new LoadingException(ex,
                        "Configuration error on neuron " + i +
                        " while configuring layer.");
                }
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        InputLayer clonedLayer = new InputLayer(this.nNeurons);
        InputNeuron[] clonedNeurons = new InputNeuron[this.nNeurons];
        int i=0;
        // Neurons are cloned one by one so the new layer does not share neuron objects with this
        // one.
        for (InputNeuron n : this.neurons) {
            clonedNeurons[i++] = (InputNeuron) n.clone();
        }
        clonedLayer.neurons = clonedNeurons;
        // The clone shares this input array with the original rather than getting a copy; outputs,
        // by contrast, are copied value by value into the clone's own array.
        clonedLayer.input = this.input;
        clonedLayer.nNeurons = this.nNeurons;
        clonedLayer.setOutputs(this.getOutputs());
        clonedLayer.setNLayer(this.getNLayer());

        return clonedLayer;
    }
}
