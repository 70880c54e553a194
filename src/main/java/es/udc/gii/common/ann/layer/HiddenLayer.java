/*
 * Hidden layer placed between others: it reads the previous layer's outputs as its inputs, and its
 * clone keeps a reference to that same previous layer while holding a fresh clone of each neuron
 * at the same position.
 */
package es.udc.gii.common.ann.layer;

import es.udc.gii.common.ann.neuron.Neuron;

/**
 * HiddenLayer represent the hidden layers of the neural network.
 */
public class HiddenLayer extends HOLayer {

    /**
     * Constructor
     */
    public HiddenLayer(int nNeurons, Layer previousLayer) {
        super(nNeurons, previousLayer);
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException {
        HiddenLayer clonedLayer = new HiddenLayer(this.getNeurons().length,
            this.getPreviousLayer());
        int i = 0;

        for (Neuron n : this.getNeurons()) {
            clonedLayer.setNeuron(i++, clonedLayer, n.clone());
        }

        clonedLayer.setNLayer(this.getNLayer());

        return clonedLayer;
    }
}
