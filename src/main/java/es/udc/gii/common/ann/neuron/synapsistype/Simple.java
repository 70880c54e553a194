/*
 * Computes a neuron's excitation as the plain weighted sum of its inputs, reading each weight from
 * the attached neuron. It has no parameters of its own, so its decode, persistence and display
 * hooks do nothing and its parameter count is zero, which means a decorator wrapping it consumes
 * no genes for it.
 */
package es.udc.gii.common.ann.neuron.synapsistype;

import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.util.Iterator;

import org.jdom.Element;

/**
 *
 * Implementation of the classic calculation of the weighted sum of the N incoming
 * signals: $$y_j=\sum_{i=1}^{N}x_iw_{ij}$$
 */
public class Simple extends SynapsisType
{

    public Simple()
    {
    }

    public Simple(NormalNeuron neuron)
    {
        this.neuron = neuron;
    }

    @Override
    public double calculateOutput(double[] inputs)
    {
        double ret = 0.0;
        NormalNeuron neuron = getNeuron();
        for (int i = 0; i < inputs.length; i++)
        {
            // Inputs are paired with weights by index, so inputs must not be longer than the
            // neuron's weight list.
            ret += neuron.getWeight(i) * inputs[i];
        }
        return ret;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public SynapsisType clone()
    {
        // Holds no state apart from the neuron, so a fresh instance is a full copy once setNeuron
        // is called on it.
        return new Simple();
    }

    @Override
    public void decode(Iterator genes)
    {
    }

    @Override
    public void saveSpecificParams(Element neuronType) throws ValueMissingException
    {
    }

    @Override
    public void loadConfigurationParams(Element neuronType) throws SynapsisConfigurationException
    {
    }

    @Override
    public void saveValues(Element current) throws SynapsisConfigurationException
    {
    }

    @Override
    public void loadValues(Element current) throws SynapsisConfigurationException
    {
    }

    @Override
    public void showValues()
    {
    }

    @Override
    public int calculateNumberOfParameters()
    {
        return 0;
    }
    @Override
    public void isBufferActivated(boolean activated)
    {
    }
}
