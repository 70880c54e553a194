package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;

public class TestSaveXML {

    public static void main(String[] args) {
        try {
            ANN ann = new ANN("test/ANN-Configuration04.xml");
            // Output path relative to the working directory; saving fails when that directory does not exist.
            ann.save("test/CopiaDeANN-Configuracion04.xml");
        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
