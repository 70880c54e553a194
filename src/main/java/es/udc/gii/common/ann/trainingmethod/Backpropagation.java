package es.udc.gii.common.ann.trainingmethod;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.layer.HOLayer;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * On-line back-propagation with momentum. The training file holds one pattern
 * per line: the values of the inputs followed by the values of the outputs,
 * separated by blanks or tabs. Every layer after the input one must be made of
 * normal neurons with simple synapses.
 */
public class Backpropagation {

    /**
     * Step used to derive the activation function of a neuron.
     */
    private static final double H = 1e-6;

    private int iterations;

    private double learningRate;

    private double momentum;

    private String trainingFile;

    private Normalization normalization;

    /**
     * @param iterations Number of passes over the training patterns.
     * @param learningRate Learning rate.
     * @param momentum Fraction of the previous change added to each change.
     * @param trainingFile Path of the training file.
     * @param normalization Normalization of the training patterns.
     */
    public Backpropagation(int iterations, double learningRate, double momentum,
            String trainingFile, Normalization normalization) {
        this.iterations = iterations;
        this.learningRate = learningRate;
        this.momentum = momentum;
        this.trainingFile = trainingFile;
        this.normalization = normalization;
    }

    /**
     * Trains the network with the patterns of the training file.
     *
     * @param ann Network to train.
     * @throws ANNException When the training file can't be read.
     */
    public void train(ANN ann) throws ANNException {
        // Patterns are loaded and normalized once, then reused in every pass in file order.
        double[][] patterns = loadPatterns();
        Layer[] layers = ann.getLayers();
        int nInputs = layers[0].getNeurons().length;
        // Previous change of every bias (index 0) and weight (index i + 1).
        double[][][] changes = new double[layers.length][][];
        // Layer 0 has no weights, so changes[0] stays null. Each row holds one slot for the bias
        // plus one per neuron of the previous layer.
        for (int l = 1; l < layers.length; l++) {
            Neuron[] neurons = layers[l].getNeurons();
            changes[l] = new double[neurons.length][layers[l - 1].getNeurons().length + 1];
        }
        for (int it = 0; it < iterations; it++) {
            double error = 0.0;
            for (double[] pattern : patterns) {
                // The deltas and updates below read getLayerInputs, so they rely on it holding the
                // inputs of this forward pass.
                double[] outputs = ann.calculateOutputs(input(pattern, nInputs));
                double[][] deltas = new double[layers.length][];
                int last = layers.length - 1;
                deltas[last] = new double[outputs.length];
                for (int j = 0; j < outputs.length; j++) {
                    // The fields after the first nInputs are the desired outputs. A pattern with
                    // fewer than nInputs plus outputs fields throws
                    // ArrayIndexOutOfBoundsException.
                    double e = pattern[nInputs + j] - outputs[j];
                    error += e * e;
                    deltas[last][j] = e * derivative(layers[last], j);
                }
                // Hidden layers are visited from back to front because each delta needs the deltas
                // of the next layer. The input layer gets no delta.
                for (int l = last - 1; l >= 1; l--) {
                    Neuron[] next = layers[l + 1].getNeurons();
                    deltas[l] = new double[layers[l].getNeurons().length];
                    for (int j = 0; j < deltas[l].length; j++) {
                        double sum = 0.0;
                        for (int k = 0; k < next.length; k++) {
                            // Weight j of neuron k in the next layer belongs to neuron j of this
                            // layer, which requires one weight per input in order.
                            sum += ((NormalNeuron) next[k]).getWeight(j) * deltas[l + 1][k];
                        }
                        deltas[l][j] = sum * derivative(layers[l], j);
                    }
                }
                // Weights change only after every delta is computed, so the deltas above and
                // derivative() use the weights of the forward pass.
                for (int l = 1; l <= last; l++) {
                    double[] inputs = ((HOLayer) layers[l]).getLayerInputs();
                    Neuron[] neurons = layers[l].getNeurons();
                    for (int j = 0; j < neurons.length; j++) {
                        NormalNeuron neuron = (NormalNeuron) neurons[j];
                        double[] change = changes[l][j];
                        // For example, learning rate 0.1, delta 0.5, momentum 0.9 and a previous
                        // change of 0.02 give 0.05 + 0.018 = 0.068.
                        change[0] = learningRate * deltas[l][j] + momentum * change[0];
                        neuron.setBias(neuron.getBias() + change[0]);
                        for (int i = 0; i < inputs.length; i++) {
                            change[i + 1] = learningRate * deltas[l][j] * inputs[i]
                                    + momentum * change[i + 1];
                            neuron.setWeight(i, neuron.getWeight(i) + change[i + 1]);
                        }
                    }
                }
            }
            // With 100 iterations this prints 0, 10, …, 90 and 99. Below 10 iterations the step is
            // 1, so every pass prints. The sum of squared errors of all outputs is divided by the
            // number of patterns only. An empty file gives NaN.
            if (it % Math.max(1, iterations / 10) == 0 || it == iterations - 1) {
                System.out.println("Iteration " + it + ": MSE " + error / patterns.length);
            }
        }
    }

    /**
     * Writes one line per training pattern with its inputs, its desired outputs
     * and the outputs of the network.
     *
     * @param ann Trained network.
     * @param path File to write.
     * @throws ANNException When the files can't be read or written.
     */
    public void buildResultFile(ANN ann, String path) throws ANNException {
        // The training file is read and normalized again, so the rows match those used in
        // training.
        double[][] patterns = loadPatterns();
        int nInputs = ann.getLayers()[0].getNeurons().length;
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            for (double[] pattern : patterns) {
                StringBuilder line = new StringBuilder();
                for (double value : pattern) {
                    line.append(value).append('\t');
                }
                double[] outputs = ann.calculateOutputs(input(pattern, nInputs));
                for (int j = 0; j < outputs.length; j++) {
                    // Each line holds the pattern values (desired outputs included) and then the
                    // network outputs, tab separated with no trailing tab.
                    line.append(outputs[j]).append(j < outputs.length - 1 ? "\t" : "");
                }
                out.println(line);
            }
        } catch (IOException ex) {
            throw new ANNException(ex, "Error writing results on file '" + path + "'.");
        }
    }

    /**
     * Blank lines are skipped and fields split on any run of whitespace. A field that is not a
     * number throws NumberFormatException unwrapped. Rows are not checked for equal length.
     */
    private double[][] loadPatterns() throws ANNException {
        List<double[]> rows = new ArrayList<double[]>();
        try (BufferedReader reader = new BufferedReader(new FileReader(trainingFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\\s+");
                double[] row = new double[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    row[i] = Double.parseDouble(fields[i]);
                }
                rows.add(row);
            }
        } catch (IOException ex) {
            throw new ANNException(ex, "Error reading training file '" + trainingFile + "'.");
        }
        return normalization.normalize(rows.toArray(new double[rows.size()][]));
    }

    private static double[] input(double[] pattern, int nInputs) {
        double[] input = new double[nInputs];
        // Throws when the pattern has fewer than nInputs values.
        System.arraycopy(pattern, 0, input, 0, nInputs);
        return input;
    }

    /**
     * Derivative of the activation of a neuron at its last net input.
     */
    private static double derivative(Layer layer, int j) {
        NormalNeuron neuron = (NormalNeuron) layer.getNeurons()[j];
        double[] inputs = ((HOLayer) layer).getLayerInputs();
        // The net input is rebuilt from the current bias and weights, so this must run before they
        // are updated.
        double net = neuron.getBias();
        for (int i = 0; i < inputs.length; i++) {
            net += neuron.getWeight(i) * inputs[i];
        }
        // A central difference around the net input, with an error of order H squared.
        return (neuron.evaluateActivation(net + H) - neuron.evaluateActivation(net - H)) / (2 * H);
    }
}
