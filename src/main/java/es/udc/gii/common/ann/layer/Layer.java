package es.udc.gii.common.ann.layer;

import es.udc.gii.common.ann.exceptions.LoadingException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.SavingException;
import es.udc.gii.common.ann.neuron.Neuron;

import java.util.Iterator;

import org.jdom.Element;

/**
 * This class defines the general methods and attributes for all layers, hence
 * it is abstract.
 */
public abstract class Layer implements Cloneable {

    /**
     * Stores the last outputs of the neurons in the layer
     *
     * @uml.property name="outputs"
     */
    private double[] outputs = null;

    /**
     * Store the number of layer of the element.
     * @uml.property  name="nLayer"
     */
    private int nLayer = -1;

    /**
     * Represent the number of neurons of the layer
     * @uml.property  name="nNeurons"
     */
    protected int nNeurons = 0;

    /**
     * Must be implemented by all subclasses to assign the variable
     * to use the variable of the subclass
     * @uml.property  name="neurons"
     */
    public abstract Neuron[] getNeurons();

    /**
     * Constructor
     */
    public Layer(int numberOfNeurons) {
        this.nNeurons = numberOfNeurons;
        // This array is allocated once; calculateLayer and setOutputs write into it in place, so
        // references from getOutputs see later values.
        this.outputs = new double[numberOfNeurons];
    }

    /**
     * Returns the last outputs of the layers to be used by the next layer to
     * present them as inputs.
     */
    public double[] getOutputs() {
        // Returns the live array, not a copy; HOLayer hands it to the next layer as its inputs.
        return outputs;
    }

    /**
     * Utilize the given outputs to fill the outputs of the layer.
     */
    @Deprecated
    public void setOutputs(double[] outputs) {
        // The source must hold at least nNeurons values; only the first nNeurons are copied.
        for (int i = 0; i < nNeurons; i++) {
            this.outputs[i] = outputs[i];
        }
    }

    /**
     * Places a neuron at the given position of the layer.
     *
     * @param pos Position in the layer. (0..n-1)
     * @param layer Layer where it is setting (not used)
     * @param neuron Neuron to be inserted
     */
    @Deprecated
    public void setNeuron(int pos, Layer layer, Neuron neuron) {
        // pos must lie in 0..nNeurons-1. The layer argument is ignored, and any neuron already at
        // pos is replaced.
        Neuron neurons[] = this.getNeurons();
        neurons[pos] = neuron;
        neurons[pos].setPositionOnLayer(pos);
    }

    /**
     * Getter of the number of the layer
     * @uml.property  name="nLayer"
     */
    public int getNLayer() {
        return nLayer;
    }

    /**
     * Setter of the number of the layer
     * @uml.property  name="nLayer"
     */
    public void setNLayer(int nLayer) {
        this.nLayer = nLayer;
    }

    /**
     * Configure all the layer with an Prototype pattern. Copy the prototype to
     * all the neruons.
     *
     * @param prototype Prototype of the neuron to be copied
     */
    public void configureLayer(Neuron prototype) {
        for (int i = 0; i < nNeurons; i++) {
            // Each slot gets its own clone; the prototype itself is never placed in the layer.
            Neuron neuron = prototype.clone();
            this.setNeuron(i, this, neuron);
        }
    }

    /**
     * Calculate the values of the outputs of all the neurons in the layer.
     */
    public void calculateLayer() {
        Neuron neurons[] = this.getNeurons();

        for (int i = 0; i < nNeurons; i++) {
            // Runs in index order, overwriting outputs in place.
            outputs[i] = neurons[i].calculateOutput();
        }
    }

    /**
     * Save the layer data into a jdom element.
     *
     * @param current Parent element where store the neuron values
     * @throws SavingException When a problem takes place in the saving of a
     * neuron the error is throw to be treated on prior levels.
     */
    public void save(Element current)
        throws SavingException {
        Neuron[] neurons = this.getNeurons();
        Element neuronType = new Element("neuronType");

        try {
            // Configuration is saved from neuron 0 only, so all neurons are taken to share it, as
            // configureLayer arranges. An empty layer fails here with an index error.
            neurons[0].saveConfigurationParameters(neuronType);
        }
        catch (NeuronConfigurationException ex) {
            throw new SavingException(ex,
                "Error saving parameters of neuron '" +
                neurons[0].getClass().getName() + "'.");
        }
        // Writes one neuronType child followed by one neuron child per neuron, the shape that load
        // reads back.
        current.addContent(neuronType);

        Element neuron;

        for (int i = 0; i < neurons.length; i++) {
            try {
                neuron = neurons[i].saveValues();
            }
            catch (NeuronConfigurationException ex) {
                throw new SavingException(ex, "Error saving neuron " + i + ".");
            }
            current.addContent(neuron);
        }
    }

    /**
     * Must be implemented by all the subclasses because each type of layer
     * (input, hidden, output) needs to be configured in a special way.
     *
     * @param current Element with the layer values.
     * @throws LoadingException When a problem with layer occurs.
     */
    public abstract void load(Element current)
        throws LoadingException;

    /**
     * Decode the genes of the neurons of the layer for the genetic algorithm.
     *
     * @param genes Iterator to be used by the neurons.
     */
    public void decode(Iterator genes) {
        Neuron neurons[] = this.getNeurons();

        for (int i = 0; i < neurons.length; i++) {
            // Every neuron draws from the same iterator in index order, so reordering neurons
            // changes which genes each one receives.
            neurons[i].decodeGene(genes);
        }
    }

    /**
     * Show the values of the neurons of the layer in the console.
     */
    public void showLayer() {
        Neuron neurons[] = this.getNeurons();

        for (int i = 0; i < neurons.length; i++) {
            System.out.println("Neuron " + i + ":");
            neurons[i].showNeuron();
        }
        System.out.println();
    }

    /**
     * Calculate the number of genes of the neurons of the layer.
     */
    public int calculateNumberOfParameters() {
        int num_params = 0;
        Neuron neurons[] = this.getNeurons();

        for (int i = 0; i < neurons.length; i++) {
            // The total is the sum of the per-neuron counts; for example, three neurons with 4
            // parameters each give 12.
            num_params += neurons[i].calculateNumberOfParameters();
        }

        return (num_params);
    }

    /**
     * Activate or deactivate the buffer of the neurons
     * @param activated Activation state of the buffer
     */
    public void isBufferActivated(boolean activated) {
        Neuron[] neurons = this.getNeurons();
        for (int i = 0; i < neurons.length; i++) {
            neurons[i].isBufferActivated(activated);
        }
    }

    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
