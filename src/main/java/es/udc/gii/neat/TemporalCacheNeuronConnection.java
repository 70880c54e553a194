/*
 * Delays the connection by one step. `step` caches the parent's read value, and `read` returns
 * that cached value until the next `step`. `reset` zeroes the cache, and the connection always
 * reports itself as recurrent.
 */
package es.udc.gii.neat;

import com.anji.nn.CacheNeuronConnection;
import com.anji.nn.Neuron;

public class TemporalCacheNeuronConnection extends CacheNeuronConnection {

	private double value;

	public TemporalCacheNeuronConnection(Neuron anIncoming) {
		super(anIncoming);
	}

	public TemporalCacheNeuronConnection(Neuron anIncoming, double aWeight) {
		super(anIncoming, aWeight);
	}

	public TemporalCacheNeuronConnection(Neuron anIncoming, double[] parameters) {
		super(anIncoming, parameters);
	}

	@Override
	public double read() {
		return value;
	}

	@Override
	public void step() {
		// Clamping turns infinities into ±Double.MAX_VALUE. NaN still passes through, because
		// Math.max and Math.min return NaN.
		value = Math.min(Math.max(super.read(), -Double.MAX_VALUE), Double.MAX_VALUE);
	}

	@Override
	public void reset() {
		value = 0.0d;
	}

	@Override
	public boolean isRecurrent() {
		return true;
	}

	@Override
	public long cost() {
		return 159;
	}

	@Override
	public String toXml() {
		StringBuffer result = new StringBuffer();
		result.append("<").append("connection");
		result.append(" id=\"").append(getId());
		result.append("\" src-id=\"").append(getIncomingNode().getId());
		result.append("\" weight=\"").append(getWeight());
		// The XML holds only id, source and weight, always with recurrent="true".
		result.append("\" recurrent=\"true\" /> \n");
		return result.toString();
	}
}
