/*
 * Keeps an online kernel density estimate over selected external-perception components of the
 * episodes stored in a reward model's episodic memory. It uses this estimate to score contexts and
 * to turn high-mass kernels into goals. Each update call either seeds the model from the whole
 * episodic buffer or, once seeded, adds the episodes of the current chain. evaluate, proposeGoals
 * and createGoal read the resulting SampleModel, and the goal methods ask the reward model for a
 * predicted value at each kernel mean. isAvailable reports whether seeding has succeeded, which
 * callers should check before the read methods.
 */
package es.udc.gii.mdb.motivation.singularity;

import de.valtatix.luethke.okde.Exceptions.EmptyDistributionException;
import de.valtatix.luethke.okde.model.BaseSampleDistribution;
import de.valtatix.luethke.okde.model.SampleModel;

import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.motivation.KDESubspace;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ejml.simple.SimpleMatrix;

public class OKDEFrequencyCriterion extends SingularityCriterion<ActionPerceptionPair> {

    private SampleModel sampleDistribution;
    private boolean alreadyInit;
    /**
     * Zero covariance of size indexes.length squared, created in init and reused for every added
     * sample, so each sample enters as a point with no spread of its own.
     */
    private double[][] c;
    /**
     * Equal weights for the three seed samples; the array is static, so every instance shares it.
     */
    private static double[] w = {1.0, 1.0, 1.0};
    private double forgettingFactor;
    private double compressionThreeshold;
    private RewardModel rewardModel;
    /**
     * Positions in the external perception's value list that form the sample vector; the length
     * fixes the model's dimension.
     */
    private int[] indexes;

    public OKDEFrequencyCriterion(RewardModel rewardModel, double forgettingFactor, double ct, int[] indexes) {
        this.forgettingFactor = forgettingFactor;
        this.compressionThreeshold = ct;
        this.sampleDistribution = new SampleModel(forgettingFactor, ct);
        this.alreadyInit = false;
        this.rewardModel = rewardModel;
        this.indexes = indexes;
    }

    @Override
    public void update() {
        // The reward model's memory must be a MotivationEpisodicMemory, or this cast fails.
        MotivationEpisodicMemory memory = ((MotivationEpisodicMemory) rewardModel.getMemory());

        if (!alreadyInit) {
            // Seeding is retried on every call until init succeeds, because alreadyInit only
            // becomes true at its end.
            init(memory.getEpisodicBuffer().getContent());
        } else {
            update(memory.getCurrentChain());
        }
    }

    @Override
    public double evaluate(ActionPerceptionPair context) {
        // Density of the model at the context's selected components, given as a column vector.
        return sampleDistribution.evaluate(new SimpleMatrix(toValues(context)));
    }

    @Override
    public List<MotivationGoal<ActionPerceptionPair>> proposeGoals() {
        // Holds at most three kernels, those with the largest product of global weight and global
        // height seen so far.
        List<BaseSampleDistribution> distributions = new ArrayList<>();

        double referenceValue = -1;
        BaseSampleDistribution minValued = null;

        for (BaseSampleDistribution bsd : sampleDistribution.getSubDistributions()) {
            // Global height is the density of the whole mixture at this kernel's mean, cached on
            // the kernel for the later rescan.
            double gh = sampleDistribution.evaluate(bsd.getGlobalMean());
            bsd.setGlobalHeight(gh);
            double hw = bsd.getGlobalWeight() * gh;
            if (distributions.isEmpty()) {
                referenceValue = hw;
                minValued = bsd;
                distributions.add(bsd);
            } else if (distributions.size() < 3) {
                if (hw < referenceValue) {
                    referenceValue = hw;
                    minValued = bsd;
                }
                distributions.add(bsd);
            } else if (hw > referenceValue) {
                referenceValue = hw;
                distributions.remove(minValued);
                distributions.add(bsd);
                minValued = bsd;

                for (BaseSampleDistribution b : distributions) {
                    double thishw = b.getGlobalWeight() * b.getGlobalHeight();
                    if (thishw < referenceValue) {
                        referenceValue = thishw;
                        minValued = b;
                    }
                }
            }
        }

        List<MotivationGoal<ActionPerceptionPair>> mgoals = new ArrayList<>();
        for (BaseSampleDistribution bsd : distributions) {
            double[] data = bsd.getGlobalMean().getMatrix().getData();
            // The kernel mean is placed into a synthetic pair, and the first value of the reward
            // model's output becomes the goal's value.
            Predictable calculateOutput = rewardModel.calculateOutput(toActionPerceptionPair(data));

            mgoals.add(new KDESubspace(bsd, calculateOutput.get(0).getValue()));
        }

        return mgoals;
    }

    @Override
    public MotivationGoal<ActionPerceptionPair> createGoal() {
        // Starting at -1 lets any non-negative product win; with no kernels, maxDistr stays null
        // and the next step fails, so the model must hold at least one kernel.
        double maxValue = -1;
        BaseSampleDistribution maxDistr = null;

        for (BaseSampleDistribution bsd : sampleDistribution.getSubDistributions()) {
            // Unlike proposeGoals, this uses the kernel's own height rather than the mixture
            // density at its mean.
            double hw = bsd.getGlobalWeight() * bsd.getHeight();
            if (hw > maxValue) {
                maxDistr = bsd;
                maxValue = hw;
            }
        }

        double[] data = maxDistr.getGlobalMean().getMatrix().getData();
        Predictable calculateOutput = rewardModel.calculateOutput(toActionPerceptionPair(data));
        return new KDESubspace(maxDistr, calculateOutput.get(0).getValue());

    }

    private void update(List<MotivationEpisode> content) {
        for (MotivationEpisode me : content) {
            try {
                // Each episode is added alone with weight 1.0; a failure is logged, and the loop
                // moves on to the next episode.
                SimpleMatrix sm = new SimpleMatrix(toValues(me.getActionPerceptionPair()));
                sampleDistribution.updateDistribution(sm, new SimpleMatrix(c), 1.0);
            } catch (EmptyDistributionException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(OKDEFrequencyCriterion.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void init(List<MotivationEpisode> content) {
        // At least four episodes are needed, three to seed the model and at least one more for the
        // incremental pass; with fewer, nothing happens and the criterion stays unavailable.
        if (content.size() > 3) {
            try {
                int dim = indexes.length;
                c = new double[dim][dim];
                for (int i = 0; i < dim; i++) {
                    for (int j = 0; j < dim; j++) {
                        c[i][j] = 0.0;
                    }
                }

                ArrayList<SimpleMatrix> initSamples = new ArrayList<>();
                initSamples.add(new SimpleMatrix(toValues(content.get(0).getActionPerceptionPair())));
                initSamples.add(new SimpleMatrix(toValues(content.get(1).getActionPerceptionPair())));
                initSamples.add(new SimpleMatrix(toValues(content.get(2).getActionPerceptionPair())));

                SimpleMatrix[] cov = {new SimpleMatrix(c), new SimpleMatrix(c), new SimpleMatrix(c)};
                // The first three episodes seed the model in one batch, and the remaining episodes
                // are added one by one.
                sampleDistribution.updateDistribution(initSamples.toArray(new SimpleMatrix[3]), cov, w);
                update(content.subList(3, content.size()));
                alreadyInit = Boolean.TRUE;
            } catch (EmptyDistributionException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(OKDEFrequencyCriterion.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private double[][] toValues(ActionPerceptionPair app) {
        // A column vector with one row per index, in the order of indexes.
        double[][] data = new double[this.indexes.length][1];
        int index = 0;
        for (int i : this.indexes) {
            data[index][0] = app.getExternalTn().getValues().get(i).getValue();
            index++;
        }

        return data;
    }

    /**
     * Puts mean entries 0, 1 and 2 into the coin, box and button distance components and sets the
     * other eleven of the fourteen components to 0.0, so the reward model is asked about those
     * three distances only.
     */
    private ActionPerceptionPair toActionPerceptionPair(double[] data) {
        ActionPerceptionPair app = new ActionPerceptionPair();

        List<ComponentValue> componentValues = new ArrayList<>();
        componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(data[0], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(data[1], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorDistance").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorState").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonDistance").createValue(data[2], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonState").createValue(0.0, 0));
        Perception externalTn = new Perception(componentValues);
        app.setExternalTn(externalTn);
        return app;
    }

    private void reset() {
        // Discards all kernels and clears alreadyInit, so the next update seeds again from the
        // whole buffer.
        sampleDistribution = new SampleModel(forgettingFactor, compressionThreeshold);
        alreadyInit = Boolean.FALSE;
    }

    @Override
    public boolean isAvailable() {
        return this.alreadyInit;
    }

    public double getMaxEvaluationCenter() {
        return sampleDistribution.getHeight();
    }

}
