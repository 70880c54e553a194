package es.udc.gii.common.ann.layer;

import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;

/**
 * OutputLayer represent the latest layer for the ANN.
 */
public class OutputLayer extends HOLayer {

    /**
     * Constructor
     */
    public OutputLayer(int nNeurons, Layer previousLayer) {
        super(nNeurons, previousLayer);
    }

    /**
     * Obtains the rank of the outputs, as given by the first neuron of the
     * layer.
     *
     * @return The rank of the outputs
     */
    public double[] getOutputRank() {
        // Only neuron 0 is consulted, so the layer must be configured and its neurons must be
        // NormalNeurons.
        return ((NormalNeuron) this.getNeurons()[0]).getOutputRank();
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException {
        OutputLayer clonedLayer = new OutputLayer(this.getNeurons().length,
            this.getPreviousLayer());
        int i = 0;

        for (Neuron n : this.getNeurons()) {
            // Passes this layer rather than the clone; setNeuron ignores that argument, so the
            // result matches HiddenLayer.clone.
            clonedLayer.setNeuron(i++, this, n.clone());
        }

        clonedLayer.setNLayer(this.getNLayer());

        return clonedLayer;
    }
}
