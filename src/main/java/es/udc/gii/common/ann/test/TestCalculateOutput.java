/*
 * Checks a stored network against a table of expected outputs: nine single-value inputs are run
 * through it in a loop of 100000 passes, and each result prints either an error line or the full
 * output array.
 */
package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.util.Util;

import java.io.File;

/**
 * Esta clase se emplea exclusivamente para hacer pruebas de validación.
 *
 *
 */
public class TestCalculateOutput {
    public static void main(String[] args) {
        double[][] input = {{0}, {0.1f}, {0.2f}, {0.4f}, {0.5}, {0.6f}, {0.7f}, {0.8f}, {0.9f}};
        // Expected first output for the input at the same index; for example, input 0.5 passes
        // only with a result between 0.2499 and 0.2501.
        double[][] output = {{0}, {0}, {0}, {0.249f}, {0.25}, {0.251f}, {0.253f}, {0.2539f}, {0.2549f}};
        String fileName = System.getProperty("user.dir") + File.separator + "test/ANN-Configuration04.xml";
        try {
            ANN ann = new ANN(fileName);
            ann.showANN();
            double[] res;
            String cad;
            for (int t = 0; t < 100000; t++) {
                for (int i = 0; i < input.length; i++) {
                    res = ann.calculateOutputs(input[i]);
                    // Only the first output is compared, so any further outputs are printed but
                    // never checked.
                    if (Math.abs(res[0] - output[i][0]) > 0.0001f) {
                        System.out.println("Error en el c\u00e1lculo. " + res[0]);
                    } else {
                        cad = Util.showArray(res);
                        System.out.println(cad);
                    }
                }
            }
        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
