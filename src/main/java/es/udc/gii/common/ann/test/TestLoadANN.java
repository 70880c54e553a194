package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;

/**
 *
 * This class is to test if the loader works well.
 *
 */
public class TestLoadANN {
    /**
     * @param args Empty.
     */
    public static void main(String[] args) {
        // Round trip: loads a file, saves it, then reloads the saved copy to check that it parses
        // again.
        try {
            ANN ann = new ANN("test/ANN-SpikeConfiguration.xml");
            ann.showANN();
            ann.save("test/prueba.xml");
            System.out.println("cargando la prueba");
            // The reloaded network is neither compared with the first nor shown.
            ann = new ANN("test/prueba.xml");
        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
