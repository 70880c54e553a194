/*
 * Trains the network of test/ANN-XOR.xml with Backpropagation on test/entrenamiento.txt. It then
 * checks that the mean squared error on the four lines of the results file falls from above 0.2 to
 * below 0.02.
 */
package es.udc.gii.common.ann.trainingmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.common.ann.ANN;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackpropagationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Mean squared error where fields 0 and 1 are the inputs, field 2 is the target, and any
     * further field is ignored. For example, targets of 0 with outputs of 0.5 give 0.25.
     */
    private static double error(ANN ann, List<String> results) throws Exception {
        double sum = 0;
        for (String line : results) {
            String[] f = line.split("\t");
            double out = ann.calculateOutputs(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1])})[0];
            sum += Math.pow(Double.parseDouble(f[2]) - out, 2);
        }
        return sum / results.size();
    }

    @Test
    public void trainingLowersTheErrorOnTheTrainingFile() throws Exception {
        ANN ann = new ANN("test/ANN-XOR.xml");
        Backpropagation backProp = new Backpropagation(3000, 0.5, 0.8, "test/entrenamiento.txt", new NullNormalization());
        File results = new File(folder.getRoot(), "results.txt");
        // The results file is written before training, so the same four lines measure the error
        // both before and after.
        backProp.buildResultFile(ann, results.getPath());
        List<String> lines = Files.readAllLines(results.toPath());
        assertEquals(4, lines.size());
        assertEquals(4, lines.get(0).split("\t").length);
        double before = error(ann, lines);
        backProp.train(ann);
        double after = error(ann, lines);
        assertTrue(before > 0.2 && after < 0.02);
    }
}
