/*
 * Implements a spike response model neuron on discrete time steps. calculateOutput sums the output
 * of every incoming synapse, adds a refractory term based on the time since this neuron's last
 * spike, and passes the total to evaluateActivation. When the threshold is reached,
 * evaluateActivation records the time in its own spike history, pushes it to every outgoing
 * SpikeSynapsis and returns 1, otherwise 0. The four model values threshold, m, n and absolute
 * come either from four genes or from XML values, and the outgoing synapses are rebuilt from XML
 * or decode the genes that follow. The separate synapsis field is created from configuration and
 * persisted through its own calls.
 */
package es.udc.gii.common.ann.neuron.neurontype.spike;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Normal Neuron implementing the spike response model.
 */
public class SpikeNormalNeuron extends SpikeNeuron {

    /**
     * Firing threshold, also used to scale the refractory term.
     */
    private double threshold = 0;
    /**
     * Exponent applied to the time since the last spike in the refractory term.
     */
    private double m;
    /**
     * Offset added inside the exponent of the refractory term.
     */
    private double n;
    /**
     * Absolute refractory period in time steps; decoded genes only yield 0 or 1.
     */
    private int absolute;

    //System variables
    private List<Integer> spikes = new ArrayList<Integer>();

    public SpikeNormalNeuron() {
    }

    public SpikeNormalNeuron(double threshold, double m, double n, int absolute, List<SynapsisType> presynapsis, List<SynapsisType> postsynapsis) {
        super(presynapsis, postsynapsis);
        this.threshold = threshold;
        this.m = m;
        this.n = n;
        this.absolute = absolute;
    }

    @Override
    public double evaluateActivation(double value) {
        // Infinite sums are excluded, so the absolute refractory term (positive infinity) can
        // never fire; on firing, the neuron's own history and every outgoing synapse get the same
        // current time.
        if (value >= threshold && !Double.isInfinite(value)) {
            spikes.add(new Integer(SpikeUtil.getT()));
            for (SynapsisType s : getPostsynapsis()) {
                ((SpikeSynapsis) s).addSpike(new Integer(SpikeUtil.getT()));
            }
            return 1.;
        } else {
            return 0.;
        }
    }

    @Override
    public double calculateOutput() {
        double output = 0;

        // Contributions of all incoming synapses are summed before any refractory term.
        for (SynapsisType syn : getPresynapsis()) {
            output += syn.calculateOutput(null);
        }

        if (spikes.size() > 0) {
            // u is the number of time steps since this neuron's own last spike; with no spike yet
            // there is no refractory term at all.
            double u = SpikeUtil.getT() - spikes.get(spikes.size() - 1);
            // With absolute 1, u of 1 still falls in the infinite branch; with absolute 0 any
            // positive u gets the decaying term.
            if (u > absolute) {
                // Negative after-potential that fades as u grows, e.g. threshold 10, m 1, n 5: u 3
                // gives -10 times e^2, about -73.9, and u 10 gives -10 times e^-5, about -0.07.
                output += -Math.exp(-Math.pow(u, m) + n) * threshold;
            } else {
                // Absolute refractory period: no spike can be fired
                output += Double.POSITIVE_INFINITY;
            }
        }

        // The result is 1 if the neuron fired this step, else 0.
        output = evaluateActivation(output);

        return output;
    }

    @Override
    public SynapsisType getSynapsis() {
        return synapsis;
    }

    @Override
    public void setLayer(Layer layer) throws IncompatibleNeuronWithLayerException {
        this.layer = layer;
    }

    @Override
    public Neuron clone() {
        // The copy shares this neuron's presynapsis and postsynapsis lists and starts with an
        // empty spike history, since spikes is a fresh field.
        Neuron neuron = new SpikeNormalNeuron(threshold, m, n, absolute, getPresynapsis(), getPostsynapsis());
        copyNeuron(neuron);

        return neuron;
    }

    @Override
    protected void copyNeuron(Neuron neuron) {
        super.copyNeuron(neuron);
//Synapsis ----------------------------------------------------------------------------------------        
        SynapsisType syn = synapsis.clone();
        // The cloned synapsis is bound to the copy and installed there, so it does not refer back
        // to this neuron.
        syn.setNeuron((NormalNeuron) neuron);
        ((NormalNeuron) neuron).setSynapsis(syn);

    }

    @Override
    public void decodeGene(Iterator genes) {
        // Four model genes are read first, then each outgoing synapse decodes its own genes in
        // list order, which fixes the gene layout.
        decodeSpecificGene(genes);

        for (SynapsisType s : getPostsynapsis()) {
            s.decode(genes);
        }
    }

    @Override
    protected void decodeSpecificGene(Iterator genes) {
        // Genes map linearly: a gene g gives threshold (g+1) times 9.5 plus 1, so -1, 0 and 1 give
        // 1, 10.5 and 20; m is g+1 and n is (g+1) times 5, e.g. g 0 gives m 1 and n 5.
        threshold = ((((Double) genes.next() + 1) * 9.5) + 1.);
        m = ((Double) genes.next()) + 1.;
        n = (((Double) genes.next() + 1) * 5.);
        // Only the sign matters: a negative gene gives 0, zero or positive gives 1.
        absolute = (Math.signum((Double) genes.next()) < 0.) ? 0 : 1;
    }

    @Override
    protected void saveSpecificConfigurationParameters(Element neuronType) throws ValueMissingException {
        // Nothing to do here
    }

    @Override
    protected void loadSpecificConfigurationParams(Element params) throws ParamMissingException, EmptyParamException {
        // Nothing to do here
    }

    @Override
    protected void saveSpecificValues(Element current) throws ValueMissingException {
        try {
            // Presynaptic ids go first, then the four model values, then whatever each outgoing
            // synapse writes into the same element.
            super.saveSpecificValues(current);

            Element elem = new Element("spikeThreshold");
            elem.setText(String.valueOf(threshold));
            current.addContent(elem);

            elem = new Element("spikeM");
            elem.setText(String.valueOf(m));
            current.addContent(elem);

            elem = new Element("spikeN");
            elem.setText(String.valueOf(n));
            current.addContent(elem);

             elem = new Element("absolute");
            elem.setText(String.valueOf(absolute));
            current.addContent(elem);

            for (SynapsisType s : getPostsynapsis()) {
                s.saveValues(current);
            }

        } catch (SynapsisConfigurationException ex) {
            throw new ValueMissingException(ex, "Value missing on synapsis.");
        } catch (NullPointerException npe) {
            // A null id list or synapse list is reported as ValueMissingException.
            throw new ValueMissingException(npe, "Missing configuration value in class '" + this.getClass().getName() + "'.");
        }
    }

    @Override
    protected void loadSpecificValues(Element neuron) throws ParamMissingException, EmptyParamException {

        try {
            super.loadSpecificValues(neuron);

            // A missing child makes getChild return null, which ends as EmptyParamException.
            threshold = Double.valueOf(neuron.getChild("spikeThreshold").getText());
            m = Double.valueOf(neuron.getChild("spikeM").getText());
            n = Double.valueOf(neuron.getChild("spikeN").getText());
            absolute = Integer.valueOf(neuron.getChild("absolute").getText());

            // Outgoing synapses are rebuilt from four parallel lists matched by position; each
            // must hold at least as many entries as spikeIdSynapsis.
            List<Element> p_id = neuron.getChildren("spikeIdSynapsis");
            List<Element> p_length = neuron.getChildren("spikeLength");
            List<Element> p_weight = neuron.getChildren("spikeWeight");
            List<Element> p_tau = neuron.getChildren("spikeTau");

            // The previous outgoing list is replaced, not extended.
            setPostsynapsis(new ArrayList<SynapsisType>());
            for (int i = 0; i < p_id.size(); i++) {
                // Constructor order is id, weight, tau, length, which differs from the order the
                // lists are read.
                SynapsisType s = new SpikeSynapsis(p_id.get(i).getText(), Double.parseDouble(p_weight.get(i).getText()), Double.parseDouble(p_tau.get(i).getText()), Double.parseDouble(p_length.get(i).getText()));
                getPostsynapsis().add(s);
            }
        } catch (NullPointerException npe) {
            throw new EmptyParamException(npe, "Missing value in class '" + this.getClass().getName() + "'.");
        }
    }

    @Override
    public void showSpecificValues() {
        showValues();
    }

    @Override
    protected void showValues() {
        super.showValues();
        System.out.println("Threshold: " + threshold);
        System.out.println("M: " + m);
        System.out.println("N: " + n);
        System.out.println();
    }

    @Override
    public double[] getOutputRank() {
        // calculateOutput only ever yields 0 or 1.
        return new double[]{0., 1.};
    }

    @Override
    public void loadCommonConfigurationParams(Element neuronType) throws ParamMissingException, EmptyParamException, NeuronConfigurationException {
        Element params = null;
        params = neuronType.getChild("params");
        try {
            // Same reflective creation as in SpikeInputNeuron, but it fills the inherited synapsis
            // field rather than an outgoing synapse.
            synapsis = (SynapsisType) (Class.forName(params.getChild("synapsisClassName").getText()).newInstance());
            synapsis.setNeuron(this);
            synapsis.loadConfigurationParams(params);
        } catch (SynapsisConfigurationException ex) {
            throw new ParamMissingException(ex, "Param missing on synapsis.");
        } catch (IllegalAccessException ex) {
            throw new NeuronConfigurationException(ex, "Illegal access to class '" + params.getChild("synapsisClassName").getText() + "'.");
        } catch (ClassNotFoundException ex) {
            throw new NeuronConfigurationException(ex, "Class '" + params.getChild("synapsisClassName").getText() + "'" + " not found.");
        } catch (InstantiationException ex) {
            throw new NeuronConfigurationException(ex, "Can't instantiate class '" + params.getChild("synapsisClassName").getText() + "'.");
        }

        loadSpecificConfigurationParams(params);
    }

    @Override
    protected void loadCommonValues(Element neuron) throws ParamMissingException, EmptyParamException {
        // Specific values, including the outgoing synapses, load first; then the synapsis created
        // by loadCommonConfigurationParams reads from the same element.
        loadSpecificValues(neuron);
        try {
            synapsis.loadValues(neuron);
        } catch (SynapsisConfigurationException ex) {
            throw new ParamMissingException(ex, "Value missing on synapsis.");
        }
    }

    @Override
    public void saveCommonConfigurationParams(Element neuronType) throws ValueMissingException {
        // The specific part writes nothing, so params ends up holding only the synapsis's common
        // params.
        Element params = new Element("params");

        this.saveSpecificConfigurationParameters(params);

        try {
            synapsis.saveCommonParams(params);
        } catch (SynapsisConfigurationException ex) {
            throw new ValueMissingException(ex, "Value missing on synpasis.");
        }
        neuronType.addContent(params);
    }

    @Override 
    public void saveCommonValues(Element current) throws ValueMissingException {
        // Only the specific values are written; the synapsis field adds none of its own values
        // here.
        saveSpecificValues(current);       
    }

    @Override
    public int calculateNumberOfParameters(){
        int num_params = super.calculateNumberOfParameters();
        // Adds the four model values decoded by decodeSpecificGene to the counts of both synapse
        // lists.
        num_params += 4; // threshold, m, n, absolute
        return num_params;
    }
}
