/*
 * Keeps an online kernel density estimate over selected external-perception components, fed one
 * action-perception pair at a time by the caller. The first three pairs are buffered and then used
 * together to seed the model; each later pair is added directly. evaluate and
 * getMaxEvaluationCenter read the model, and isAvailable tells whether the seeding point has been
 * reached.
 */
package es.udc.gii.mdb.motivation.singularity;

import de.valtatix.luethke.okde.Exceptions.EmptyDistributionException;
import de.valtatix.luethke.okde.model.SampleModel;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ejml.simple.SimpleMatrix;

public class OKDEGlobalFrequencyCriterion {

    private SampleModel sampleDistribution;
    /**
     * Grows to exactly three pairs and is never cleared, so its size alone selects the branch
     * taken by update.
     */
    private List<ActionPerceptionPair> initArray;
    /**
     * Zero covariance created at seeding; addApp runs only after init has been attempted.
     */
    private double[][] c;
    private static double[] w = {1.0, 1.0, 1.0};
    private double forgettingFactor;
    private double compressionThreeshold;
    private int[] indexes;

    public OKDEGlobalFrequencyCriterion(double forgettingFactor, double ct, int[] indexes) {
        this.forgettingFactor = forgettingFactor;
        this.compressionThreeshold = ct;
        this.sampleDistribution = new SampleModel(forgettingFactor, ct);
        this.initArray = new ArrayList<>();
        this.indexes = indexes;
    }

    public void update(ActionPerceptionPair app) {
        if (initArray.size() < 3) {
            initArray.add(app);
            // Seeding happens once, on the call that brings the buffer to three pairs.
            if (initArray.size() == 3) {
                init(initArray);
            }
        } else {
            addApp(app);
        }
    }

    public double evaluate(ActionPerceptionPair context) {
        return sampleDistribution.evaluate(new SimpleMatrix(toValues(context)));
    }

    private void addApp(ActionPerceptionPair app) {
        try {
            SimpleMatrix sm = new SimpleMatrix(toValues(app));
            // Adds the pair as a point sample with weight 1.0; failures are only logged.
            sampleDistribution.updateDistribution(sm, new SimpleMatrix(c), 1.0);
        } catch (EmptyDistributionException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(OKDEGlobalFrequencyCriterion.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void init(List<ActionPerceptionPair> content) {
        try {
            int dim = indexes.length;
            c = new double[dim][dim];
            for (int i = 0; i < dim; i++) {
                for (int j = 0; j < dim; j++) {
                    c[i][j] = 0.0;
                }
            }

            ArrayList<SimpleMatrix> initSamples = new ArrayList<>();
            initSamples.add(new SimpleMatrix(toValues(content.get(0))));
            initSamples.add(new SimpleMatrix(toValues(content.get(1))));
            initSamples.add(new SimpleMatrix(toValues(content.get(2))));

            SimpleMatrix[] cov = {new SimpleMatrix(c), new SimpleMatrix(c), new SimpleMatrix(c)};
            // The three buffered pairs enter with zero covariance and equal weights from the
            // shared static array.
            sampleDistribution.updateDistribution(initSamples.toArray(new SimpleMatrix[3]), cov, w);
        } catch (EmptyDistributionException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(OKDEGlobalFrequencyCriterion.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private double[][] toValues(ActionPerceptionPair app) {
        double[][] data = new double[this.indexes.length][1];
        int index = 0;
        for (int i : this.indexes) {
            data[index][0] = app.getExternalTn().getValues().get(i).getValue();
            index++;
        }

        return data;
    }

    public boolean isAvailable() {
        // This depends only on how many pairs are buffered, not on whether init completed without
        // an exception.
        return initArray.size() == 3;
    }

    public double getMaxEvaluationCenter() {
        return sampleDistribution.getHeight();
    }

}
