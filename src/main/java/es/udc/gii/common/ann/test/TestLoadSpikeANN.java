package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.SpikeANN;
import es.udc.gii.common.ann.exceptions.ANNException;

/**
 *
 * This class is to test if the loader works well.
 *
 */
public class TestLoadSpikeANN {
    /**
     * @param args Empty.
     */
    public static void main(String[] args) {
        try {

            // Same save and reload round trip as TestLoadANN, but through SpikeANN.
            SpikeANN ann = new SpikeANN("test/ANN-SpikeConfiguration.xml");
            ann.showANN();
            ann.save("test/prueba.xml");
            System.out.println("cargando la prueba");

            // Only success of parsing is checked; no values are compared.
            ann = new SpikeANN("test/prueba.xml");

        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
