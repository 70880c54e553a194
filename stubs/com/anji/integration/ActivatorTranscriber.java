// Stand-in for the NEAT library's ActivatorTranscriber (no registry serves it): only the members this project uses.
package com.anji.integration;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.NeuronAllele;
import com.anji.nn.ActivationFunction;
import com.anji.nn.CacheNeuronConnection;
import com.anji.nn.Neuron;
import com.anji.nn.NeuronConnection;

import es.udc.gii.neat.ConnectionFactory;
import es.udc.gii.neat.RBFActivationFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgap.Chromosome;

/**
 * Builds a network from a chromosome's neuron and connection alleles. Connections are made by
 * ConnectionFactory: a connection that closes a loop is recurrent (a cache connection), the others
 * are plain. Activation names: linear, sigmoid, rbf.
 */
public class ActivatorTranscriber {

	public Activator newActivator(Chromosome chrom) throws TranscriberException {
		Map<Long, Neuron> neurons = new LinkedHashMap<Long, Neuron>();
		Map<Long, List<ConnectionAllele>> into = new HashMap<Long, List<ConnectionAllele>>();
		Net net = new Net();
		for (Object allele : chrom.getAlleles()) {
			if (allele instanceof NeuronAllele) {
				NeuronAllele n = (NeuronAllele) allele;
				Neuron neuron = new Neuron(n.getId(), function(n.getActivationType()));
				neurons.put(n.getId(), neuron);
				if (n.getType().equals("in"))
					net.inputs.add(neuron);
				else if (n.getType().equals("out"))
					net.outputs.add(neuron);
			} else {
				ConnectionAllele c = (ConnectionAllele) allele;
				Long dest = c.getConnectionGene().getDestNeuronId();
				if (!into.containsKey(dest))
					into.put(dest, new ArrayList<ConnectionAllele>());
				into.get(dest).add(c);
			}
		}
		Set<Neuron> done = new HashSet<Neuron>(net.inputs);
		for (Neuron out : net.outputs)
			if (!done.contains(out))
				visit(out, neurons, into, new HashSet<Neuron>(), done, net);
		return net;
	}

	/**
	 * Depth first from the outputs back along incoming connections; a source still on the path
	 * closes a loop. Neurons are added to the step order after their feed-forward sources.
	 */
	private void visit(Neuron dest, Map<Long, Neuron> neurons, Map<Long, List<ConnectionAllele>> into,
			Set<Neuron> path, Set<Neuron> done, Net net) throws TranscriberException {
		path.add(dest);
		List<ConnectionAllele> conns = into.get(dest.getId());
		for (int i = 0; conns != null && i < conns.size(); i++) {
			ConnectionAllele c = conns.get(i);
			Neuron src = neurons.get(c.getConnectionGene().getSrcNeuronId());
			if (src == null)
				throw new TranscriberException("no neuron for connection " + c.getConnectionGene());
			NeuronConnection conn;
			if (path.contains(src)) {
				conn = ConnectionFactory.createCacheNeuronConnection(src, c);
				net.recurrent.add((CacheNeuronConnection) conn);
			} else {
				if (!done.contains(src))
					visit(src, neurons, into, path, done, net);
				conn = ConnectionFactory.createNeuronConnection(src, c);
			}
			dest.addIncomingConnection(conn);
		}
		path.remove(dest);
		done.add(dest);
		net.order.add(dest);
	}

	/**
	 * Only these three names are accepted here; ANJI's activation function factory also knows
	 * other types, such as tanh.
	 */
	private static ActivationFunction function(String name) throws TranscriberException {
		if (name.equals(RBFActivationFunction.NAME))
			return new RBFActivationFunction();
		if (name.equals("linear") || name.equals("sigmoid"))
			return new Function(name);
		throw new TranscriberException("unknown activation function " + name);
	}

	private static class Function implements ActivationFunction {

		private final String name;

		Function(String aName) {
			name = aName;
		}

		public double apply(double input) {
			// This sigmoid is 1/(1+e^-x) with no slope; ANJI's sigmoid multiplies the input by a
			// slope of about 4.92 first.
			return name.equals("sigmoid") ? 1.0d / (1.0d + Math.exp(-input)) : input;
		}

		public double getMaxValue() {
			return name.equals("linear") ? Double.MAX_VALUE : 1.0d;
		}

		public double getMinValue() {
			return name.equals("linear") ? -Double.MAX_VALUE : 0.0d;
		}

		public long cost() {
			return name.equals("linear") ? 1 : 100;
		}
	}

	private static class Net implements Activator {

		private final List<Neuron> inputs = new ArrayList<Neuron>();
		private final List<Neuron> outputs = new ArrayList<Neuron>();
		private final List<Neuron> order = new ArrayList<Neuron>();
		private final List<CacheNeuronConnection> recurrent = new ArrayList<CacheNeuronConnection>();

		public double[] next(double[] stimuli) {
			for (int i = 0; i < inputs.size(); i++)
				inputs.get(i).setValue(stimuli[i]);
			for (Neuron n : order)
				n.step();
			for (CacheNeuronConnection c : recurrent)
				c.step();
			double[] result = new double[outputs.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = outputs.get(i).getValue();
			return result;
		}

		public double[][] next(double[][] stimuli) {
			double[][] result = new double[stimuli.length][];
			for (int i = 0; i < stimuli.length; i++)
				result[i] = next(stimuli[i]);
			return result;
		}

		public void reset() {
			for (Neuron n : inputs)
				n.reset();
			for (Neuron n : order)
				n.reset();
		}
	}
}
