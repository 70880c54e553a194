/*
 * Base for spiking neurons that keep two synapse lists, incoming (presynapsis) and outgoing
 * (postsynapsis), plus a list of presynaptic ids that is read from and written to XML as
 * spikePresynaptic elements. Subclasses do the firing; this class persists the ids and adds the
 * parameter counts of every synapse in both lists to the base count.
 */
package es.udc.gii.common.ann.neuron.neurontype.spike;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class SpikeNeuron extends NormalNeuron {

    private List<SynapsisType> presynapsis; // Synapsis that are connected to this neuron
    private List<SynapsisType> postsynapsis; //Synapsis that this neuron (or this neuron's axon) is connected to
    /**
     * Ids read from spikePresynaptic children; null until loadSpecificValues runs, and kept apart
     * from the presynapsis list.
     */
    private List<String> presynapsis_id;

    public SpikeNeuron() {
    }

    public SpikeNeuron(List<SynapsisType> presynapsis, List<SynapsisType> postsynapsis) {
        this.presynapsis = presynapsis;
        this.postsynapsis = postsynapsis;
    }

    public List<SynapsisType> getPresynapsis() {
        return presynapsis;
    }

    public List<SynapsisType> getPostsynapsis() {
        return postsynapsis;
    }

    public List<String> getPresynapsis_id() {
        return presynapsis_id;
    }

    public void setPresynapsis(List<SynapsisType> presynapsis) {
        this.presynapsis = presynapsis;
    }

    public void setPostsynapsis(List<SynapsisType> postsynapsis) {
        this.postsynapsis = postsynapsis;
    }

    /**
     * Returns the single synapsis field inherited from NormalNeuron, not either of the lists.
     */
    public SynapsisType getSynapsis() {
        return synapsis;
    }

    @Override
    protected void saveSpecificValues(Element current) throws ValueMissingException {
        try {
            Element elem;
            // One spikePresynaptic element per id, in list order; an id list that was never loaded
            // (null) surfaces as ValueMissingException.
            for (int i = 0; i < presynapsis_id.size(); i++) {
                elem = new Element("spikePresynaptic");
                elem.setText(String.valueOf(presynapsis_id.get(i)));
                current.addContent(elem);
            }

        } catch (NullPointerException npe) {
            throw new ValueMissingException(npe, "Missing presynapsis value in class '" + this.getClass().getName() + "'.");
        }
    }

    @Override
    protected void loadSpecificValues(Element neuron) throws ParamMissingException, EmptyParamException {

        List<Element> p = neuron.getChildren("spikePresynaptic");

        try {
            // Replaces any earlier ids; with no spikePresynaptic children the list ends up empty.
            presynapsis_id = new ArrayList<String>();
            for (int i = 0; i < p.size(); i++) {
                presynapsis_id.add(p.get(i).getText());
            }
        } catch (NullPointerException npe) {
            throw new EmptyParamException(npe, "Missing value in class '" + this.getClass().getName() + "'.");
        }
    }

    @Override
    protected void showValues() {
        System.out.print("Presinapsis: ");
        for (int i = 0; i < presynapsis_id.size(); i++) {
            System.out.print(presynapsis_id.get(i));
        }
    }

    @Override
    public int calculateNumberOfParameters() {
        int num_params = super.calculateNumberOfParameters();
        for (int i=0; i< presynapsis.size(); i++) {
            num_params += presynapsis.get(i).calculateNumberOfParameters();
        }
        for (int i=0; i< postsynapsis.size(); i++) {
            num_params += postsynapsis.get(i).calculateNumberOfParameters();
        }
        return num_params;
    }

}
