package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;

/**
 * Test for load a configuration and show the ANN.
 *
 */
public class TestLoadConfiguration {
    public static void main(String[] args) {
        try {
            // Load-only check; any loading error is printed.
            ANN ann = new ANN("test/ConfigurationForDecode.xml");
            ann.showANN();
        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
