package es.udc.gii.common.ann.neuron.synapsistype.spike;

import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;
import es.udc.gii.common.ann.util.SpikeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * This class represent a generic spiking synapsis.
 */
public class SpikeSynapsis extends SynapsisType {
	/**
	 * The Id of the synapsis.
	 */
	private String id_synapsis;
	/**
	 * The weight of the synapsis.
	 */
	private double weight;
	/**
	 * The constant time for the synapsis.
	 */
	private double tau;
	/**
	 * The length of the synapsis.
	 */
	private double length;
	/**
	 * The neuron which owns this synapsis.
	 */
	private Neuron neuron;
	/**
	 * List of spikes emmited from other neurons to this synapsis.
	 */
	private List<Integer> spikes;
	/**
	 * Constructor without parameters.
	 */
	public SpikeSynapsis() {
		spikes = new ArrayList<Integer>();
	}
	/**
	 * Constructor.
	 * @param neuron The neuron which owns this synansis.
	 */
	public SpikeSynapsis(Neuron neuron) {
		super();
		this.neuron = neuron;
		spikes = new ArrayList<Integer>();
	}
	/**
	 * Constructor
	 * @param id_synapsis The id of the synapsis.
	 * @param weight The weigth of the synapsis.
	 * @param tau The tau constant of the synapsis.
	 * @param length The length of the synapsis.
	 */
	public SpikeSynapsis(String id_synapsis, double weight, double tau, double length) {
		this.id_synapsis = id_synapsis;
		this.weight = weight;
		this.tau = tau;
		this.length = length;
		spikes = new ArrayList<Integer>();
	}
	/**
	 * @return The id of this synapsis.
	 */
	public String getID() {
		return id_synapsis;
	}
	/**
	 * Sets the Id of this synapsis.
	 * @param id The id of this synapsis.
	 */
	public void setID(String id) {
		this.id_synapsis = id;
	}
	/**
	 * Sets the neuron from wich this synapsis belongs to.
	 * @param neuron The neuron from wich this synapsis belongs to.
	 */
	public void setNeuron(Neuron neuron) {
		this.neuron = neuron;
	}
	/**
	 * @return List of spikes emmited from other neurons to this synapsis.
	 */
	public List<Integer> getSpikes() {
		return spikes;
	}
	/**
	 * Adds the spike represented in the parameter to the list of spikes.
	 * @param spike The spike emmited from other neuron.
	 */
	public void addSpike(Integer spike) {
		spikes.add(spike);
	}
	/**
	 * @return The length of this synapsis.
	 */
	public double getLength() {
		return length;
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.SynapsisType#calculateOutput(double[])
	 */
	public double calculateOutput(double[] inputs) {
		double s;
		double output = 0.0;
		double epsilon;
		
		// Spike response: for each spike, elapsed time s = T - spikeTime - length; only spikes
		// with s >= 0 count, adding exp(-s/tau). Example: T=10, spike=4, length=2, tau=4 gives s=4
		// and epsilon of about 0.368.
		for(int i = 0; i < spikes.size(); i++) {
			s = SpikeUtil.getT() - spikes.get(i) - length;
			if(s >= 0) {
				epsilon = Math.exp(-1.0 * (s/tau));
				// Contributions under 1e-6 are dropped and the entry is set to the sentinel -1,
				// which is why real spike times must not be -1.
				if(epsilon < 1e-6) {
					// mark the decayed spike for removal
					spikes.set(i, new Integer(-1));
				}
				else {
					output += epsilon;
				}
			}
		}
		// remove the decayed spikes
		spikes.removeAll(Collections.singleton(-1));
		// The weight scales the summed kernel once, after the loop.
		output *= weight;
		return output;
	}
	/**
	 * Clears pending spikes so a new simulation does not see old ones.
	 */
	public void reset() {
		spikes.clear();
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.SynapsisType#clone()
	 */
	public SynapsisType clone() {
		// The copy starts with an empty spike list; spikes are not shared with the original.
		return new SpikeSynapsis(id_synapsis, weight, tau, length);
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.SynapsisType#decode(java.util.Iterator)
	 */
	public void decode(Iterator parameters) {
		// Genes are expected in [-1,1] and read in the order weight, length, tau. Weight maps to
		// [0,20]; gene 0 gives 10.
		weight = (((Double)parameters.next()).doubleValue() + 1) * 10.0;
		// Length maps to whole values in [1,20]; gene -1 gives 1, gene 1 gives floor(20) = 20,
		// gene 0 gives floor(10.5) = 10.
		length = Math.floor((((Double)parameters.next()).doubleValue() + 1) * 9.5 + 1);
		// Tau maps to [1,10]; gene 0 gives 5.5.
		tau = (((Double)parameters.next()).doubleValue() + 1) * 4.5 + 1;
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.SynapsisType#saveSpecificParams(org.jdom.Element)
	 */
	protected void saveSpecificParams(Element neuronType) throws ValueMissingException {
	}
	/**
	 * @see es.udc.gii.common.ann.neuron.synapsistype.SynapsisType#loadConfigurationParams(org.jdom.Element)
	 */
	public void loadConfigurationParams(Element neuronType) throws SynapsisConfigurationException {
	}
	/**
	 * Save the synapsis values in the XML document.
	 * @param current Element 'neuron'.
	 * @throws SynapsisConfigurationException.
	 */
	public void saveValues(Element current) throws SynapsisConfigurationException {
		// Element order is id, weight, length, tau; loadValues looks children up by name, so the
		// order itself is not depended on.
		Element elem = null;
		try {
			// Identificador
			elem = new Element("spikeIdSynapsis");
		    elem.setText(id_synapsis);
		    current.addContent(elem);
			// Peso.
			elem = new Element("spikeWeight");
		    elem.setText(String.valueOf(weight));
		    current.addContent(elem);
			// Length.
			elem = new Element("spikeLength");
		    elem.setText(String.valueOf(length));
		    current.addContent(elem);
			// Tau.
			elem = new Element("spikeTau");
		    elem.setText(String.valueOf(tau));
		    current.addContent(elem);
		}
		catch(NullPointerException npe) {
			throw new SynapsisConfigurationException(npe, "Missing values.");
		}		
	}
	/**
	 * Load the values of the synapsis from the XML document.
	 * @param neuron Root Element for the synapsis.
	 * @throws SynapsisConfigurationException.
	 */
	public void loadValues(Element neuron) throws SynapsisConfigurationException {
		Element id, w, l, t;
		String msg = null;
		id = neuron.getChild("spikeIdSynapsis");
		w = neuron.getChild("spikeWeight");
		l = neuron.getChild("spikeLength");
		t = neuron.getChild("spikeTau");
		// The inner handlers record which field was missing before rethrowing; the outer one wraps
		// it with that message. A non-numeric value throws NumberFormatException, which is not
		// caught here.
		try {
			// Id.
			try {
				id_synapsis = id.getText();
			}
			catch(NullPointerException npe) {
				msg = "Value for id is missing";
				throw npe;
			}
			// Weight.
			try {
				weight = Double.parseDouble(w.getText());
			}
			catch(NullPointerException npe) {
				msg = "Value for weight is missing";
				throw npe;
			}
			// Length.
			try {
				length = Double.parseDouble(l.getText());
			}
			catch(NullPointerException npe) {
				msg = "Value for length is missing";
				throw npe;
			}
			// Tau.
			try {
				tau = Double.parseDouble(t.getText());
			}
			catch(NullPointerException npe) {
				msg = "Value for tau is missing";
				throw npe;
			}
		}
		catch(NullPointerException npe) {
			throw new SynapsisConfigurationException(npe, msg);
		}		
	}
	@Override
	public void showValues() {
		System.out.println("Id: "+id_synapsis);
		System.out.println("Weigth: "+weight);
		System.out.println("Length: "+length);
		System.out.println("Tau: "+tau);
		System.out.println();
	}
	/**
	 * Must match the number of genes that decode consumes.
	 */
	@Override
	public int calculateNumberOfParameters() {
		// length, tau and weight
		return 3;
	}
}
