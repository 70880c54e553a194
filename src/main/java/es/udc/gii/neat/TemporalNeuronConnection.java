package es.udc.gii.neat;

import com.anji.nn.Neuron;
import com.anji.nn.NeuronConnection;

import java.util.Arrays;

/**
 * A connection between neurons
 * 
 * @see NeuronConnection
 */
public class TemporalNeuronConnection extends NeuronConnection {

	// xml tags
	static final String SRC_XML_TAG = "src-id";
	static final String DEST_XML_TAG = "tgt-id";
	static final String WEIGHT_XML_TAG = "weight";
	static final String TAU_XML_TAG = "tau";	
	static final String RECURRENT_XML_TAG = "recurrent";

	private double[] delays;
	private int fifo_max_capacity = 10;
	private boolean buffer_activated = true;
	
	private double tau = 0.0d;

	/**
	 * This constructor does not allocate delays, so read or toXml-independent use fails until
	 * reset is called.
	 */
	public TemporalNeuronConnection(Neuron anIncoming) {
		super(anIncoming);
	}

	public TemporalNeuronConnection(Neuron anIncoming, double aWeight) {
		super(anIncoming, aWeight);
		initDelays();
	}

	/**
	 * parameters must hold at least 3 entries, ordered weight, tau, fifo size.
	 */
	public TemporalNeuronConnection(Neuron anIncoming, double[] parameters) {
		super(anIncoming, parameters);
		tau = parameters[1];
		fifo_max_capacity = (int) parameters[2];
		initDelays();
	}

	/**
	 * Iniciamos el buffer
	 */
	private void initDelays() {
		delays = new double[fifo_max_capacity];
		Arrays.fill(delays, 0.0d);
	}

	/**
	 * @see Connection#read
	 */
	public double read() {
		// With the buffer off, the oldest slot is saved so the shift can be undone after reading,
		// and the history stays unchanged.
		double last_value = -Double.MAX_VALUE;
		if (!buffer_activated) {
			last_value = delays[fifo_max_capacity - 1];
		}

		// Shifts the history by one slot and puts the newest input at index 0, so index k holds
		// the input from k reads ago.
		for (int i = fifo_max_capacity - 1; i > 0; i--) {
			delays[i] = delays[i - 1];
		}
		delays[0] = getIncomingNode().getValue();

		double value = 0.0d;
		try{
			// tau is rounded to a slot; for example, tau 2.6 reads delays[3]. Out-of-range indices
			// leave the value at 0.
			value = delays[(int)Math.round(tau)];
		}catch (Exception ex){
			System.out.println();
		}
		if (!buffer_activated) {
			for (int i = 1; i < fifo_max_capacity; i++) {
				delays[i - 1] = delays[i];
			}
			// This restores the oldest slot that the shift had dropped.
			delays[fifo_max_capacity - 1] = last_value;
		}
		return getWeight() * value;
	}

	public String toString() {
		return "id: " + getId() + ", src: " + getIncomingNode().getId();
	}

	/**
	 * Sets the delay, in steps, applied to the incoming value.
	 */
	public void setTau(double tau) {
		this.tau = tau;
	}
	
	/**
	 * Returns the delay, in steps, applied to the incoming value.
	 */
	public double getTau() {
		return tau;
	}
	
	
	/* (non-Javadoc)
	 * @see com.anji.nn.NeuronConnection#isBufferActivated(boolean)
	 */
	public void isBufferActivated(boolean activated) {
		buffer_activated = activated;
	}

	/**
	 * String xml representation, of the form:
	 * 
	 * <pre>
	 * 	   &lt;connection id=&quot;1&quot; src-id=&quot;1&quot;
	 * 					weight=&quot;3.5&quot; tau=&quot;0.5&quot; fifo=&quot;10&quot; recurrent=&quot;false&quot; /&gt;
	 * </pre>
	 * 
	 * @return xml representation
	 */
	public String toXml() {
		StringBuffer result = new StringBuffer();

		result.append("<").append("connection");
		result.append(" id=\"").append(super.getId());
		result.append("\" ").append(SRC_XML_TAG).append("=\"").append(super.getIncomingNode().getId());
		result.append("\" ").append(WEIGHT_XML_TAG).append("=\"").append(getWeight());
		result.append("\" ").append(TAU_XML_TAG).append("=\"").append(getTau());		
		result.append("\" ").append("fifo").append("=\"").append(fifo_max_capacity);		
		result.append("\" ").append(RECURRENT_XML_TAG).append("=\"").append(isRecurrent()).append("\" />\n");

		return result.toString();
	}

	/**
	 * Construct the xml string for the parameter nConn corresponding to those
	 * parameters needed by the Connection class. (So far, weight and tau).
	 * 
	 * @param nConn
	 * @return String XML for those parameters.
	 */
	public static String parametersToXML(NeuronConnection nConn) {
		String result = "";

		result += WEIGHT_XML_TAG + "=\"" + nConn.getWeight() + "\" ";
		result += TAU_XML_TAG + "=\"" + ((TemporalNeuronConnection) nConn).getTau() + "\" ";

		return result;
	}

	@Override
	public void reset() {
		initDelays();		
	}
}
