/*
 * Computes a neuron's excitation as a Gaussian-weighted sum. Each input goes through
 * exp(b*(x-c)^2) with its own b and c, is multiplied by the neuron's weight for that input, and
 * the results are summed. The b and c arrays are sized from the neuron in setNeuron, so that call
 * must come before calculateOutput, reset, decode or the value save and load methods. decode fills
 * both arrays from genes scaled by two maximum factors, which are persisted as configuration
 * params. saveValues and loadValues round-trip the arrays as repeated weight_b and weight_c XML
 * elements.
 */
package es.udc.gii.common.ann.neuron.synapsistype;

import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Implemention of <code>SynapsisType</code> that uses the following formula:
 * $y_j(t)=\sum_i \exp(b_{ij}(x_i(t)-c_{ij})^2)w_i$ where $y_j$ is the output of neuron $j$, $w_i$ is
 * the weight between neuron $i$ with the neuron $j$, $x_i(t)$ is the input with neuron $i$, $c_{ij}$ is the
 * center of the Gaussian function and $b_{ij}$ is the width of the Gaussian function.
 */
public class Gaussian extends SynapsisType
{

    /**
     * Per-input exponent factors and centres; both arrays have one slot per neuron weight, so
     * index i refers to the same input in each.
     */
    private double[] weight_b;
    private double[] weight_c;
    /**
     * Scale factors used by decode; they stay 0.0 unless set by the two-argument constructor or
     * loadConfigurationParams, and at 0.0 every decoded b and c is zero.
     */
    private double maxWeightBvalue = 0.0;
    private double maxWeightCvalue = 0.0;

    public Gaussian()
    {
    }

    public Gaussian(NormalNeuron neuron)
    {
        this.neuron = neuron;
    }

    public Gaussian(double maxBValue, double maxCValue)
    {
        this.maxWeightBvalue = maxBValue;
        this.maxWeightCvalue = maxCValue;
    }

    @Override
    public void setNeuron(NormalNeuron neuron)
    {
        super.setNeuron(neuron);
        weight_b = new double[this.neuron.getNumberOfWeights()];
        weight_c = new double[this.neuron.getNumberOfWeights()];
    }

    @Override
    public double calculateOutput(double[] inputs)
    {
        double ret = 0.0;
        double exponent = 0.0;
        NormalNeuron neuron = getNeuron();

        for (int i = 0; i < inputs.length; i++)
        {
            // Example: b=-2, c=1, x=1.5 gives exponent -2*0.25 = -0.5, so this input adds
            // weight*exp(-0.5), about 0.61*weight. inputs must not be longer than the b and c
            // arrays.
            exponent = weight_b[i] * (inputs[i] - weight_c[i]) * (inputs[i] - weight_c[i]);

            ret += neuron.getWeight(i) * Math.exp(exponent);
        }
        return ret;
    }

    @Override
    public void reset()
    {
        for (int i = 0; i < weight_b.length; i++)
        {
            weight_b[i] = 0.0;
            weight_c[i] = 0.0;
        }
    }

    @Override
    public SynapsisType clone()
    {
        // Only the two scale factors are carried over; the copy gets its neuron and fresh zero
        // arrays when setNeuron is called on it.
        return new Gaussian(maxWeightBvalue, maxWeightCvalue);
    }

    @Override
    public void decode(Iterator genes)
    {
        for (int i = 0; i < weight_b.length; i++)
        {
            // Genes follow a fixed layout: all b genes first, then all c genes, matching the 2*n
            // count from calculateNumberOfParameters. Example: with maxWeightBvalue 4, gene 0.0
            // gives b = (0-1)*4*0.5 = -2; with maxWeightCvalue 2, gene 0.5 gives c = 1.
            weight_b[i] = ((Double) genes.next() - 1) * maxWeightBvalue * 0.5;
        }

        for (int i = 0; i < weight_b.length; i++)
        {
            weight_c[i] = (Double) genes.next() * maxWeightCvalue;
        }
    }

    @Override
    protected void saveSpecificParams(Element neuronType) throws ValueMissingException
    {
        Element elem = new Element("maxWeightBValue");
        elem.setText(Double.valueOf(maxWeightBvalue).toString());
        neuronType.addContent(elem);

        elem = new Element("maxWeightCValue");
        elem.setText(Double.valueOf(maxWeightCvalue).toString());
        neuronType.addContent(elem);
    }

    @Override
    public void loadConfigurationParams(Element neuronType) throws SynapsisConfigurationException
    {
        //Params:
        Element params = neuronType.getChild("params");
        // Reads from the params child because saveCommonParams wraps the output of
        // saveSpecificParams in a params element; non-numeric text throws NumberFormatException.
        maxWeightBvalue = Double.valueOf(params.getChild("maxWeightBValue").getText());
        maxWeightCvalue = Double.valueOf(params.getChild("maxWeightCValue").getText());
    }

    @Override
    public void saveValues(Element current) throws SynapsisConfigurationException
    {
        Element elem = null;

        try
        {
            for (int i = 0; i < weight_b.length; i++)
            {
                elem = new Element("weight_b");
                elem.setText(String.valueOf(weight_b[i]));

                current.addContent(elem);
            }

            for (int i = 0; i < weight_c.length; i++)
            {
                elem = new Element("weight_c");
                elem.setText(String.valueOf(weight_c[i]));

                current.addContent(elem);
            }
        }
        catch (NullPointerException npe)
        {
            throw new SynapsisConfigurationException(npe, "Missing values.");
        }
    }

    @Override
    public void loadValues(Element neuron) throws SynapsisConfigurationException
    {
        String msg = null;

        List<Element> lB = neuron.getChildren("weight_b");
        List<Element> lC = neuron.getChildren("weight_c");

        try
        {
            try
            {
                // Elements are matched by position, so the XML needs at least one weight_b and one
                // weight_c entry per neuron weight; msg records which array failed before the
                // outer handler wraps the exception.
                for (int i = 0; i < weight_b.length; i++)
                {
                    weight_b[i] = Double.parseDouble(lB.get(i).getText());
                }
            }
            catch (NullPointerException npe)
            {
                msg = "Value for weight_b[] is missing";
                throw npe;
            }
            try
            {
                for (int i = 0; i < weight_c.length; i++)
                {
                    weight_c[i] = Double.parseDouble(lC.get(i).getText());
                }
            }
            catch (NullPointerException npe)
            {
                msg = "Value for weight_c[] is missing";
                throw npe;
            }
        }
        catch (NullPointerException npe)
        {
            throw new SynapsisConfigurationException(npe, msg);
        }
    }

    @Override
    public void showValues()
    {
        System.out.println("MaxWeightBValue: " + maxWeightBvalue);
        System.out.println("MaxWeightCValue: " + maxWeightCvalue);
        System.out.print("Weight_b: ");

        for (int i = 0; i < weight_b.length; i++)
        {
            System.out.print(weight_b[i] + " ");
        }
        System.out.println();

        System.out.print("Weight_c: ");

        for (int i = 0; i < weight_c.length; i++)
        {
            System.out.print(weight_c[i] + " ");
        }

        System.out.println();
    }

    @Override
    public int calculateNumberOfParameters()
    {
        return weight_b.length + weight_c.length;
    }
}
