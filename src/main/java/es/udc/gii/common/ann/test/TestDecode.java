/*
 * Loads a network from an XML configuration, decodes a list of gene values into its parameters,
 * saves the decoded network to a second file and prints its outputs for five single-value inputs
 * and its parameter count. The genes are fourteen fixed values followed by one random value for
 * each parameter the network reports.
 */
package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.util.Util;

import java.util.LinkedList;
import java.util.List;

/**
 * Test for decode a ANN
 *
 */
public class TestDecode {

    /**
     * Entry point for the test.
     *
     * @param args Empty.
     */
    public static void main(String[] args) {
        List<Double> genes = new LinkedList<Double>();
        double values[] = {-0.99800002574920654296875, 0.916000008583068847656250,
            1.0, -0.64600002765655517578125, -0.916000008583068847656250, 1.0, -0.81699997186660766601562, -0.02500000037252902984619140,
            -0.81499999761581420898437, 1.0, -0.5, 0.4000000059604644775390625, -0.5, 0.4000000059604644775390625};
        double[][] inputs = {{0}, {0.5}, {0.75}, {1}, {-0.5}};

        for (int i = 0; i < values.length; i++) {
            genes.add(new Double(values[i]));
        }
        try {
            ANN ann = new ANN("test/ConfigurationForDecodeDelays.xml");

            // Values for decoding.
            int n_params = ann.calculateNumberOfParameters();
            for (int i = 0; i < n_params; i++) {
                // Math.random() gives a value in [0, 1), so each random gene lies in [-1, 1), e.g.
                // 0.25 becomes -0.5.
                genes.add(Math.random() * 2.0 - 1.0);
            }
            // One iterator walks the whole list, so decoding reads the fourteen fixed values
            // before the random ones.
            ann.decode(genes.iterator());
            ann.save("test/ConfigurationForDecodeDelays_2.xml");
            System.out.println("Resultados: ");
            for (int i = 0; i < inputs.length; i++) {
                System.out.println(Util.showArray(ann.calculateOutputs(inputs[i])));
            }
            System.out.println("N\u00famero de par\u00e1metos: " + ann.calculateNumberOfParameters());
        } catch (ANNException anne) {
            anne.printStackTrace();
        }
    }
}
