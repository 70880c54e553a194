package es.udc.gii.common.ann.neuron.synapsistype;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;
import es.udc.gii.common.ann.util.Util;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 *
 * Synaptic Decorator for adding delays to an existing synapsis, such that
 * each of its inputs, starting with the first input at instant 0, 
 * $x_i(0)$ will pass to be decoupled by the expression x_i(t)  =
 * \sum_{d=0}^{d=D-1} (1 - \mid tau - d \mid) * x_i(t - d)
 * D denotes the number of delays and tau the delay of the group of delays
 * @see SynapsisDecorator
 */
public class SynapsisWithDelays extends SynapsisDecorator
{

    /**
     * Ring of past inputs: delays[d][j] holds input j from d calls ago. Created only by
     * configureSynapsis.
     */
    private double[][] delays = null;
    private int nDelays = 10;
    private double[] tau = null;
    /**
     * When false, calculateOutput leaves the history as it found it.
     */
    private boolean bufferActivated = true;

    /**
     * Set a concrete synaptic that will be decorated to add delays.
     *
     * @param concretSynapsis synaptic type of the 'decorated' synapsis.
     */
    public void setConcretSynapsis(SynapsisType concretSynapsis)
    {
        this.concretSynapsis = concretSynapsis;
    } //public void setConcretSynapsis()

    /**
     * Set the number of delays.
     *
     * @param nDelays number of delays
     */
    public void setNDelay(int nDelays)
    {
        this.nDelays = nDelays;
    }

    /**
     * Initialize the parameters of the synaptic given the number of delays.
     *
     * @param nDelays number of delays
     */
    private void configureSynapsis(int nDelays)
    {
        // Needs neuron to be set first; otherwise this line throws NullPointerException.
        int max = neuron.getNumberOfWeights();

        concretSynapsis.setNeuron(neuron);

        this.nDelays = nDelays;

        delays = new double[nDelays][];

        for (int i = 0; i < nDelays; i++)
        {
            delays[i] = new double[max];
        }

        tau = new double[max];
    }

    /**
     * Clone the synaptic type and all associated values.
     *
     * @return the new synapsis type with the same values than the cloned synapsis.
     */
    @Override
    public SynapsisType clone()
    {
        // Rebuilds fresh, zeroed history and tau arrays. Only the structure and the number of
        // delays are copied.
        SynapsisWithDelays syn = new SynapsisWithDelays();
        syn.setConcretSynapsis(concretSynapsis.clone());
        syn.setNeuron(getNeuron());

        syn.configureSynapsis(nDelays);

        return syn;
    } //public SynapsisType clone()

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
    @Override
    public double calculateOutput(double[] inputs)
    {
        NormalNeuron neuron = getNeuron();
        double[] aux_buffer = null;

        // Saves the oldest row, which the shift below overwrites, so the restore can put it back.
        if (!bufferActivated)
        {
            // Keep a copy of the oldest entry so the buffer can be restored afterwards
            aux_buffer = delays[nDelays - 1].clone();
        }

        // Shifts the history by one step, from oldest to newest so no row is overwritten before it
        // is copied.
        for (int i = nDelays - 1; i > 0; i--)
        {
            for (int j = 0; j < neuron.getNumberOfWeights(); j++)
            {
                delays[i][j] = delays[i - 1][j];
            }
        }

        // The newest inputs go into row 0.
        Util.copyArray(delays[0], inputs);

        double[] aux_inputs = new double[inputs.length];

        for (int i = 0; i < tau.length; i++)
        {
            double tau_i = tau[i];

            // tau must lie in [0, nDelays - 1]; otherwise one of the two rows indexed below is out
            // of range.
            int bottom_limit = (int) Math.floor(tau_i);
            int top_limit = (int) Math.ceil(tau_i);

            double bottom_percentage;
            double top_percentage;

            // An integer tau uses only that single delayed value.
            if (bottom_limit == top_limit)
            {
                bottom_percentage = 1;
                top_percentage = 0;
            }
            else
            {
                // Linear interpolation between the two neighbouring rows. Example: tau 4.25 gives
                // 0.75 of delay 4 plus 0.25 of delay 5.
                bottom_percentage = 1 - (tau_i - bottom_limit);
                top_percentage = 1 - (top_limit - tau_i);
            }

            aux_inputs[i] = bottom_percentage * delays[bottom_limit][i] +
                    top_percentage * delays[top_limit][i];
        }

        double ret = concretSynapsis.calculateOutput(aux_inputs);

        // Undoes the shift and restores the saved oldest row, so the history ends up exactly as
        // before the call.
        if (!bufferActivated)
        {
            for (int i = 1; i < nDelays; i++)
            {
                for (int j = 0; j < neuron.getNumberOfWeights(); j++)
                {
                    delays[i - 1][j] = delays[i][j];
                }
            }

            Util.copyArray(delays[nDelays - 1], aux_buffer);
        }

        return ret;
    } //public double calculateOutput(double[] inputs)

    /**
     * Reset the synaptic type.
     */
    @Override
    public void reset()
    {
        // Clears only the history; tau keeps its decoded values.
        for (int i = 0; i < nDelays; i++)
        {
            for (int j = 0; j < this.getNeuron().getNumberOfWeights(); j++)
            {
                delays[i][j] = 0.0;
            }
        }
    }

    /**
     * Assign the values included in delay genes.
     *
     * @param genes iterator over a collection of delay genes.
     */
    @Override
    protected void decodeSepecificSynapsis(Iterator genes)
    {
        for (int i = 0; i < tau.length; i++)
        {
            // Maps the gene linearly onto a delay. Example: gene 0 with 10 delays gives tau 4.5;
            // gene -1 gives 0 and gene 1 gives 9.
            tau[i] = ((Double) genes.next() + 1) * (nDelays - 1) / 2d;
        }
    }

    /**
     * Save specific delays parameters to an XML element.
     *
     * @param params XML element which stores the information of the synaptic type.
     */
    @Override
    protected void saveSpecificParams(Element params) throws ValueMissingException
    {
        try
        {
            Element nDelays = new Element("numberOfDelays");
            nDelays.setText(Integer.valueOf(this.nDelays).toString());
            params.addContent(nDelays);

        }
        catch (NullPointerException npe)
        {
            throw new ValueMissingException(npe, "Value for number of delays is missing.");
        }

        Element elem = new Element("concreteSynapsisClassName");
        try
        {
            concretSynapsis.saveCommonParams(elem);
        }
        catch (SynapsisConfigurationException ex)
        {
            throw new ValueMissingException(ex, "Param missing on synapsis.");
        }
        params.addContent(elem);
    }

    /**
     * Load and initialize specific delays parameters of a synapsis.
     *
     * @param params XML element which stores the parameters of the synaptic type.
     * @throws ParamMissingException
     * @throws EmptyParamException
     */
    @Override
    protected void loadDecoratorSpecificConfigurationParams(Element params) throws ParamMissingException, EmptyParamException
    {
        try
        {
            // configureSynapsis needs the neuron and the wrapped synapsis to be set already, or
            // the NullPointerException is reported as an empty parameter.
            nDelays = Integer.valueOf(params.getChild("numberOfDelays").getText());
        }
        catch (NullPointerException npe)
        {
            throw new EmptyParamException(npe, "Param 'numberOfDelays' is missing.");
        }
        try
        {
            configureSynapsis(nDelays);
        }
        catch (NullPointerException npe)
        {
            throw new EmptyParamException(npe, "Error configuring synapsis '" + getClass().getName() + "'.");
        }
    }

    /**
     * Initialize the parameters of the synaptic associated with the delays
     * using the given element.
     *
     * @param neuron XML element with the information of the parameters.
     * @throws ParamMissingException
     * @throws EmptyParamException
     */
    @Override
    protected void loadDecoratorSpecificValues(Element neuron) throws ParamMissingException, EmptyParamException
    {
        List<Element> e_tau = neuron.getChildren("tau");

        // Fills as many entries as there are "tau" elements. More elements than weights throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < e_tau.size(); i++)
        {
            tau[i] = Double.valueOf(e_tau.get(i).getText());
        }
    }

    /**
     * Save the values of parameters associated with the setting of delays.
     *
     * @param neuron XML element which stores the values of the parameters.
     */
    @Override
    protected void saveDecoratorSpecificValues(Element neuron) throws ValueMissingException
    {
        try
        {
            for (int i = 0; i < tau.length; i++)
            {
                Element t = new Element("tau");
                t.setText(String.valueOf(tau[i]));

                neuron.addContent(t);
            }
        }
        catch (NullPointerException npe)
        {
            throw new ValueMissingException(npe, "Value for tau is missing.");
        }
    }

    /**
     * Shows the values of the parameters to standard output.
     */
    @Override
    public void showValues()
    {
        System.out.println("Number of Delays: " + nDelays);
    } //public void showValues()

    @Override
    public int calculateNumberOfParameters()
    {
        // Wrapped parameters plus one tau per weight, matching the genes that decode consumes.
        return concretSynapsis.calculateNumberOfParameters() + tau.length;
    }

    @Override
    public void isBufferActivated(boolean activated)
    {
        bufferActivated = activated;
    }
}
