package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.trainingmethod.Backpropagation;
import es.udc.gii.common.ann.trainingmethod.NullNormalization;

import java.io.File;

/**
 *
 * Prueba del algoritmo de Backpropagation.
 */
public class TestBackpropTraining {
	/**
	 * Ruta del fichero de entrenamiento.
	 */
    private static String trainingFile = "test/entrenamiento.txt";
    /**
     * Prueba de ANN.
     *
     * @param args args[0] debe contener la ruta para cargar la red. args[1] debe
     * contener la ruta para el fichero de entrenamiento.
     */
    public static void main(String[] args) {
        // args[0] is the network file and args[1] the training file; fewer arguments throw an
        // ArrayIndexOutOfBoundsException outside the catch.
        try {
            // Carga la red a entrenar.
            ANN ann = new ANN(args[0]);
            // Carga la ruta del fichero de entrenamiento.
            trainingFile = args[1];
            // arranca el algoritmo de entrenamiento.
            Backpropagation backProp = new Backpropagation(50000, 0.05f, 0.8f, trainingFile, new NullNormalization());
            // Arguments are taken as 50000 iterations, rate 0.05 and 0.8, with no normalization of
            // the data.
            backProp.train(ann);
            // Escribe los resultados.
            backProp.buildResultFile(ann, System.getProperty("user.dir") + File.separator + "results.txt");
        } catch (ANNException ex) {
            ex.printStackTrace();
        }
    }
}
