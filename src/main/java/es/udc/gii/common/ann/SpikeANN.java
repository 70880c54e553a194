/*
 * Loads a network through the parent file constructor, then wires each spike neuron outside the
 * input layer to the synapses whose IDs it lists as presynaptic. The pool of candidate synapses is
 * built from each input neuron's synapse plus every later neuron's postsynapses. Inference steps
 * move forward through the time counter in SpikeUtil.
 */
package es.udc.gii.common.ann;

import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.neurontype.spike.SpikeInputNeuron;
import es.udc.gii.common.ann.neuron.neurontype.spike.SpikeNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpikeANN extends ANN{

    public SpikeANN(String path2file) throws ANNException
    {
        super(path2file);
        createPresynapsis();
    }

    /**
     * Casts expect input-layer neurons to be SpikeInputNeuron, later neurons SpikeNeuron, and
     * pooled synapses SpikeSynapsis; any other type throws ClassCastException.
     */
    private void createPresynapsis() {

        List < Neuron > neurons = new ArrayList<>();
        List < SynapsisType > synapsis = new ArrayList<>();



        for(int i = 1;i < getLayers().length;i++) {
            neurons.addAll(Arrays.asList(getLayers()[i].getNeurons()));
        }

        Neuron[] l_neurons = getLayers()[0].getNeurons();

        for(int j = 0; j < l_neurons.length; j++){
            SynapsisType sI = ((SpikeInputNeuron)l_neurons[j]).getSynapsis();
            if(sI!=null)
                synapsis.add(sI);
        }

        for(int i = 1;i < getLayers().length;i++){

            l_neurons = getLayers()[i].getNeurons();
            for(int j = 0; j < l_neurons.length; j++)
            {
                if(((SpikeNeuron)l_neurons[j]).getPostsynapsis() != null) {
                    for (SynapsisType s : ((SpikeNeuron) l_neurons[j]).getPostsynapsis()) {
                        if (s != null)
                            synapsis.add(s);
                    }
                }
            }

        }



        // A synapse joins a neuron's presynapsis when its ID is in that neuron's list, e.g. IDs
        // ["a","b"] against a pool holding a and c gives [a]. Neurons with a null ID list are left
        // unchanged.
        for(int i = 0;i<neurons.size();i++){
            List< String > presynapsis_id = ((SpikeNeuron)neurons.get(i)).getPresynapsis_id();
            List< SynapsisType > presynapsis = new ArrayList<>();

            if(presynapsis_id!=null){

                for(int j = 0;j<synapsis.size();j++){
                    String id = ((SpikeSynapsis)synapsis.get(j)).getID();
                    if(presynapsis_id.contains(id))
                        presynapsis.add(synapsis.get(j));
                }

                ((SpikeNeuron)neurons.get(i)).setPresynapsis(presynapsis);
            }
        }
    }



    public void run() throws ANNException {

        double[][] inputs = new double[][]{
                {1},
        };

        // Never returns normally. The input row is t modulo the row count, so with one row every
        // step feeds {1}.
        while(true){

            int t =  SpikeUtil.getT();
            System.out.println( t + " - " +
                    calculateOutputs(inputs[t%(inputs.length)])[0]);

            SpikeUtil.addT();
        }


    }

    /**
     * Runs the inherited pass, then advances the shared time counter, so the next call sees t+1.
     */
    public double[] calculateOutput(double[] inputs) throws ANNException{
        double[] outputs = super.calculateOutputs(inputs);
        SpikeUtil.addT();

        return outputs;
    }

}
