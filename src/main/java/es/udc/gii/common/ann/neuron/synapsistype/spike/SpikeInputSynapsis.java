package es.udc.gii.common.ann.neuron.synapsistype.spike;

import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Input-side spiking synapsis whose only persisted value is its id; weight, tau and length come
 * from the id constructor or the parent defaults.
 */
public class SpikeInputSynapsis extends SpikeSynapsis {
	/**
	 * Constructor without parameters.
	 */
	public SpikeInputSynapsis() {
		super();
	}
	/**
	 * Constructor.
	 * @param neuron Neuron.
	 */
	public SpikeInputSynapsis(Neuron neuron) {
		super(neuron);
	}
	/**
	 * Constructor.
	 * @param id_synapsis Id of the synapsis.
	 */
	public SpikeInputSynapsis(String id_synapsis) {
		// Fixed values: weight 1.0, tau 0.01, length 0.0, so a spike contributes at once and
		// decays below the cutoff within a fraction of a time step.
		super(id_synapsis, 1.0, 0.01, 0.0);
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis#clone()
	 */
	public SynapsisType clone() {
		// Only the id is carried over; the copy gets the fixed defaults and an empty spike list,
		// not this instance's pending spikes.
		return new SpikeInputSynapsis(getID());
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.spike.SpikeSynapsis#decode(java.util.Iterator)
	 */
	public void decode(Iterator parameters) {
	}
	/**
	 * Weight, tau and length are fixed, so no gene is decoded.
	 */
	@Override
	public int calculateNumberOfParameters() {
		return 0;
	}
	/**
	 * Save the synapsis values in the XML document.
	 * @param current Element 'neuron'.
	 * @throws SynapsisConfigurationException.
	 */
	public void saveValues(Element current) throws SynapsisConfigurationException {
		Element elem = null;
		try {
			// Identificador
			elem = new Element("spikeIdSynapsis");
		    elem.setText(getID());
		    current.addContent(elem);
		}
		catch(NullPointerException npe) {
			// Wraps the null-pointer failure so callers see a configuration error instead of a
			// runtime one.
			throw new SynapsisConfigurationException(npe, "Missing values.");
		}		
	}
	/**
	 * Load the values of the synapsis from the XML document.
	 * @param neuron Root Element for the synapsis.
	 * @throws SynapsisConfigurationException.
	 */
	public void loadValues(Element neuron) throws SynapsisConfigurationException {
		Element id;
		String msg = null;
		id = neuron.getChild("spikeIdSynapsis");
		try {
			// Id.
			try {
				// A missing spikeIdSynapsis child leaves id null, so the null-pointer failure here
				// is rethrown with a message naming the field.
				setID(id.getText());
			}
			catch(NullPointerException npe) {
				msg = "Value for id is missing";
				throw npe;
			}
		}
		catch(NullPointerException npe) {
			throw new SynapsisConfigurationException(npe, msg);
		}		
	}
	@Override
	public void showValues() {
		System.out.println("Id: "+getID());
		System.out.println();
	}
}
