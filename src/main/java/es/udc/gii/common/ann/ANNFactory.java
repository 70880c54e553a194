package es.udc.gii.common.ann;

import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.layer.HiddenLayer;
import es.udc.gii.common.ann.layer.InputLayer;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.layer.OutputLayer;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;
import es.udc.gii.common.ann.neuron.neurontype.HabituationNeuron;
import es.udc.gii.common.ann.neuron.neurontype.HyperbolicTangentNeuron;
import es.udc.gii.common.ann.neuron.neurontype.IdentityNeuron;
import es.udc.gii.common.ann.neuron.neurontype.SigmoidNeuron;
import es.udc.gii.common.ann.neuron.neurontype.spike.SpikeInputNeuron;
import es.udc.gii.common.ann.neuron.neurontype.spike.SpikeNormalNeuron;
import es.udc.gii.common.ann.neuron.neurontype.spike.SpikeOutputNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.Gaussian;
import es.udc.gii.common.ann.neuron.synapsistype.Simple;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisWithDelays;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeInputSynapsis;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;

import java.util.Arrays;

/**
 * Builds a network from a topology and from neuron and synapse type names; names are matched
 * ignoring case.
 */
public class ANNFactory {
    private ANNFactory(){}

    /**
     *
     * @param topology número de neuronas de cada capa: entradas, capas ocultas y salidas
     * @param inputNeuronType Identity, Habituation, Hyperbolic, Sigmoid, SpikeNeuron, SpikeInput, SpikeOutput
     * @param hiddenNeuronType Identity, Habituation, Hyperbolic, Sigmoid, SpikeNeuron, SpikeInput, SpikeOutput
     * @param outputNeuronType Identity, Habituation, Hyperbolic, Sigmoid, SpikeNeuron, SpikeInput, SpikeOutput
     * @param synapsisHiddenType Simple, Gaussian, SpikeInput, Spike
     * @param synapsisOutputType Simple, Gaussian, SpikeInput, Spike
     * @param delayed si las sinapsis de las capas ocultas y de salida llevan retardos
     * @return la red creada
     */
    public static ANN createANN (int[] topology , String inputNeuronType, String hiddenNeuronType,
                                 String outputNeuronType, String synapsisHiddenType, String synapsisOutputType, boolean delayed)
                                        throws IncompatibleNeuronWithLayerException
    {
        // topology needs at least two entries. For {2,3,3,1} the result has an input layer of 2
        // neurons, two hidden layers of 3 and an output layer of 1.
        Layer[] layers = new Layer[topology.length]; //length indica el número de capas

        //Numero de neuronas de la capa de entrada
        int numOfInputNeurons = topology[0];

        InputLayer inputLayer = new InputLayer(numOfInputNeurons);
        // Input neurons get no synapse type and no delays.
        Neuron inputNeuron = createNeuron(inputNeuronType, null, false, inputLayer); //Se crea una neurona con esos parametros
        inputLayer.configureLayer(inputNeuron);

        layers[0] = inputLayer;

        int i;
        for(i=1; i<topology.length-1 ; i++) //Para todas las capas ocultas
        {
            // Numero de neuronas en la capa oculta
            int numOfHiddenNeurons = topology[i];

            // Each hidden layer is linked to the one built just before it, and is created before
            // its neuron so the neuron can be bound to it.
            HiddenLayer hiddenLayer = new HiddenLayer(numOfHiddenNeurons, layers[i-1]);
            Neuron hiddenNeuron = createNeuron(hiddenNeuronType, synapsisHiddenType, delayed, hiddenLayer); //Se crea una neurona con esos parametros
            hiddenLayer.configureLayer(hiddenNeuron);

            layers[i] = hiddenLayer;
        }

        //Numero de neuronas de la capa de salida
        int numOfOutputNeurons = topology[i];

        // After the loop i equals topology.length - 1, so this is the last entry; with two entries
        // the loop is skipped and i is 1.
        OutputLayer outputLayer = new OutputLayer(numOfOutputNeurons, layers[i-1]);
        Neuron outputNeuron = createNeuron(outputNeuronType, synapsisOutputType, delayed, outputLayer); //Se crea una neurona con esos parametros
        outputLayer.configureLayer(outputNeuron);

        layers[i] = outputLayer;

        return new ANN(layers);
    }


    private static Neuron createNeuron (String  neuronType, String synapsisType, boolean delayed, Layer layer)
                                throws IncompatibleNeuronWithLayerException
    {
        Neuron n = null;

        // An unrecognised type name leaves the neuron null; it is then neither bound to a layer
        // nor given a synapse.
        if(neuronType.equalsIgnoreCase(Neuron.IDENTITY_NEURON)){
            n= new IdentityNeuron();
        } else if(neuronType.equalsIgnoreCase(Neuron.HABITUATION_NEURON)){
            n= new HabituationNeuron();
        } else if(neuronType.equalsIgnoreCase(Neuron.HYPERBOLIC_NEURON)){
            n= new HyperbolicTangentNeuron();
        } else if(neuronType.equalsIgnoreCase(Neuron.SIGMOID_NEURON)){
            n= new SigmoidNeuron();
        }  else if(neuronType.equalsIgnoreCase(Neuron.SPIKEINPUT_NEURON)){
            n= new SpikeInputNeuron();
        }  else if(neuronType.equalsIgnoreCase(Neuron.SPIKENORMAL_NEURON)){
            n= new SpikeNormalNeuron();
        }  else if(neuronType.equalsIgnoreCase(Neuron.SPIKEOUTPUT_NEURON)){
            n= new SpikeOutputNeuron();
        }

        if(n!=null) {
            n.setLayer(layer);
        }

        // Only NormalNeuron instances get a synapse type; for other neurons synapsisType and
        // delayed are ignored.
        if(n instanceof NormalNeuron){
            SynapsisType st = createSynapsisType(synapsisType,delayed);
            ((NormalNeuron) n).setSynapsis(st);
        }

        return n;
    }

    private static SynapsisType createSynapsisType(String synapsisType, boolean delayed)
    {
        SynapsisType st = null;

        if(synapsisType.equalsIgnoreCase(SynapsisType.SIMPLE_SYNAPSIS)){
            st= new Simple();
        }
        else if(synapsisType.equalsIgnoreCase(SynapsisType.GAUSSIAN_SYNAPSIS)){
            st= new Gaussian();
        }
        else if(synapsisType.equalsIgnoreCase(SynapsisType.SPIKEINPUT_SYNAPSIS)){
            st= new SpikeInputSynapsis();
        }
        else if(synapsisType.equalsIgnoreCase(SynapsisType.SPIKE_SYNAPSIS)){
            st= new SpikeSynapsis();
        }

        // With delays, the concrete synapse is wrapped in SynapsisWithDelays and the wrapper is
        // returned instead.
        if(delayed)
        {
            SynapsisWithDelays swd= new SynapsisWithDelays();
            swd.setConcretSynapsis(st);
            return swd;
        }
        return st;
    }

    public static void main(String[] args) throws IncompatibleNeuronWithLayerException, ANNException,
            CloneNotSupportedException {
        // Demo: builds a 2-3-3-1 network, runs one pass on a zero input of length 2, then prints a
        // clone.
        int[] topology = {2,3,3,1};
        ANN ann = createANN(topology, "Identity","Hyperbolic","Sigmoid","Gaussian", "Simple", false);
        ann.showANN();
        System.out.println(Arrays.toString(ann.calculateOutputs(new double[2])));
        ANN clonedANN = (ANN) ann.clone();
        clonedANN.showANN();
    }

}
