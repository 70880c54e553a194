/*
 * Builds a kernel density model over four points in a four-dimensional space and checks that a
 * goal over that model is judged reached near those points but not far from them. pair() fills a
 * 14-value external perception at t+n and places the four varied distances at indices 2, 5, 8 and
 * 12, which the test expects the goal to read as the model's four coordinates.
 */
package es.udc.gii.mdb.motivation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.valtatix.luethke.okde.model.SampleModel;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import org.ejml.simple.SimpleMatrix;
import org.junit.Test;

public class KDEWithNormalDistributionSubspaceTest {

    /**
     * A pair whose 14 external perceptions at t+n are 0.5 but for the coin, box, door and button
     * distances.
     */
    private static ActionPerceptionPair pair(double coin, double box, double door, double button) {
        ComponentValue[] values = new ComponentValue[14];
        for (int i = 0; i < values.length; i++) {
            // The nested conditional gives indices 2, 5, 8 and 12 the coin, box, door and button
            // arguments, and the other ten indices 0.5; each ComponentValue gets v for both of its
            // numbers.
            double v = i == 2 ? coin : i == 5 ? box : i == 8 ? door : i == 12 ? button : 0.5;
            values[i] = new ComponentValue("c" + i, v, v);
        }
        ActionPerceptionPair ap = new ActionPerceptionPair();
        ap.setExternalTn(new Perception(values));
        return ap;
    }

    @Test
    public void goalOverTheFourDistancesIsReachedNearItsMean() throws Exception {
        SampleModel model = new SampleModel(1, 0.02);
        double[][] samples = {{0.30, 0.40, 0.20, 0.60}, {0.31, 0.40, 0.21, 0.61}, {0.30, 0.41, 0.20, 0.62}, {0.32, 0.42, 0.22, 0.60}};
        SimpleMatrix[] means = new SimpleMatrix[samples.length];
        SimpleMatrix[] covariances = new SimpleMatrix[samples.length];
        for (int i = 0; i < samples.length; i++) {
            // The true flag fills the 4x1 column row by row from the sample array.
            means[i] = new SimpleMatrix(4, 1, true, samples[i]);
            // A new 4x4 SimpleMatrix is all zeros, so no sample brings a covariance of its own.
            covariances[i] = new SimpleMatrix(4, 4);
        }
        // All four samples carry the same weight of 1.
        model.updateDistribution(means, covariances, new double[] {1, 1, 1, 1});
        KDEWithNormalDistributionSubspace goal = new KDEWithNormalDistributionSubspace(model, 1);

        assertTrue(goal.goalReached(pair(0.31, 0.41, 0.21, 0.61)));
        // 0.9 lies about 0.6 from every sample's first coordinate (0.30 to 0.32), while the other
        // three stay inside the samples' spread, so that one distance alone turns the result
        // false.
        assertFalse(goal.goalReached(pair(0.9, 0.41, 0.21, 0.61)));
    }
}
