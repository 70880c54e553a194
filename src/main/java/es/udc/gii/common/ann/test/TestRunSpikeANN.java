package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.SpikeANN;
import es.udc.gii.common.ann.exceptions.ANNException;

/**
 *
 * This class is to test if the calculate outputs works well in a spike ANN.
 *
 */
public class TestRunSpikeANN {
    /**
     * @param args Empty.
     */
    public static void main(String[] args) {
        try {

            SpikeANN ann = new SpikeANN("test/ANN-SpikeConfiguration.xml");
            ann.showANN();

            // Runs the spike simulation after printing the loaded configuration.
            ann.run();

        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
