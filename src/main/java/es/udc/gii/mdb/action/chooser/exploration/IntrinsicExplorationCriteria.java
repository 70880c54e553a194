/*
 * Turns a candidate action-perception pair into a novelty score: the mean, over the most recent
 * entries of the global episodic buffer, of a powered distance between their vectors and the
 * candidate's. A vector holds the external Tn component values, followed by the strategy values
 * when useAction is set. The window covers the iterations since the reward model's first
 * iteration, capped at the buffer size. The updateData calls keep per-component minimum and
 * maximum ComponentValues, built from external T and strategy values, in minValues and maxValues.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

public class IntrinsicExplorationCriteria {

    /**
     * Per-component extremes, with external components first and strategy components after them;
     * they hold the ComponentValue objects themselves, not copied numbers.
     */
    private List<ComponentValue> minValues = new ArrayList<>();
    private List<ComponentValue> maxValues = new ArrayList<>();
    private boolean useAction;

    /**
     * Exponent applied to the averaged squared distance as n / 2, so n = 2 gives the plain mean
     * square and n = 1 its square root.
     */
    private double n;
    /**
     * Only the length of this array is read, as the divisor in calculateDistance.
     */
    private int[] indexes;

    public IntrinsicExplorationCriteria(double n, boolean useAction, int[] indexes) {
        this.n = n;
        this.useAction = useAction;
        this.indexes = indexes;
    }

    /**
     * Mean distance between the candidate and the perceptions stored in the global episodic
     * buffer since the reward model's first iteration.
     */
    public double getValue(ActionPerceptionPair app, RewardModel rewardModel) {

        List<Double> candidateValues = getValues(app);

        // Window size: for example, 120 iterations with first iteration 100 gives 20 entries; if
        // the buffer holds only 15, the next line caps it at 15.
        int numberOfElements = MDBCore.getInstance().getIterations() - rewardModel.getFirstIteration();
        numberOfElements = numberOfElements > MDBCore.getInstance().getGlobalEpisodicBuffer().getSize() ?
            MDBCore.getInstance().getGlobalEpisodicBuffer().getSize() : numberOfElements;
        // Start of the window, e.g. buffer size 50 and window 20 gives index 30, so entries 30 to
        // 49 are compared; this assumes the iteration count is not below the model's first
        // iteration, otherwise indexInit exceeds the size and subList throws.
        int indexInit = MDBCore.getInstance().getGlobalEpisodicBuffer().getSize() -
            numberOfElements;
        List<ActionPerceptionPair> subList = MDBCore.getInstance().
            getGlobalEpisodicBuffer().getContent().subList(indexInit,
            MDBCore.getInstance().getGlobalEpisodicBuffer().getContent().size());

        double distance = 0;
        for(ActionPerceptionPair otherApp : subList) {
            distance += calculateDistance(getValues(otherApp), candidateValues);
        }
        // An empty window returns 0 rather than dividing by zero.
        distance = numberOfElements > 0 ? distance / (double) numberOfElements : 0;
        return distance;
    }

    /**
     * The first call seeds both lists from this pair, so later pairs must have the same number of
     * external T and strategy components, or get(j) goes out of range.
     */
    private void updateMaxMin(ActionPerceptionPair app) {
        if(minValues.isEmpty()) {
            minValues.addAll(app.getExternalT().getValues());
            if(useAction) {
                minValues.addAll(app.getStrategy().getValues());
            }
        }

        if(maxValues.isEmpty()) {
            maxValues.addAll(app.getExternalT().getValues());
            if(useAction) {
                maxValues.addAll(app.getStrategy().getValues());
            }
        }

        for(int j = 0; j < app.getExternalT().getValues().size(); j++) {
            ComponentValue cv = app.getExternalT().getValues().get(j);
            if(cv.getValue() < minValues.get(j).getValue()) {
                minValues.set(j, cv);
            }
            if(cv.getValue() > maxValues.get(j).getValue()) {
                maxValues.set(j, cv);
            }
        }

        if(useAction) {
            // Strategy slots follow the external ones: with 3 external and 2 strategy values, j
            // runs over 3 and 4 and reads strategy entries 0 and 1.
            for(int j = app.getExternalT().getValues().size();
                j < app.getExternalT().getValues().size() + app.getStrategy().getValues().size();
                j++) {
                ComponentValue cv = app.getStrategy().getValues().get(j - app.getExternalT().
                                                                      getValues().size());
                if(cv.getValue() < minValues.get(j).getValue()) {
                    minValues.set(j, cv);
                }
                if(cv.getValue() > maxValues.get(j).getValue()) {
                    maxValues.set(j, cv);
                }
            }
        }

    }

    /**
     * Builds the raw, unnormalized vector used by getValue, reading external Tn rather than
     * external T.
     */
    private List<Double> getValues(ActionPerceptionPair app) {
        List<Double> values = new ArrayList<>();
        for(ComponentValue cv : app.getExternalTn().getValues()) {
            values.add(cv.getValue());
        }

        if(useAction) {
            for(ComponentValue cv : app.getStrategy().getValues()) {
                values.add(cv.getValue());
            }
        }

        return values;
    }

    /**
     * Sums squared differences over v1's length, then averages over indexes.length; e.g. v1 = (1,
     * 2), v2 = (0, 0), two indexes and n = 2 gives 5 / 2 = 2.5, and n = 1 gives about 1.58.
     */
    private double calculateDistance(List<Double> v1, List<Double> v2) {
        double dist = 0;
        for(int i = 0; i < v1.size(); i++) {
            double val = v1.get(i) - v2.get(i);
            dist += val * val;
        }
        dist = Math.pow(dist / indexes.length, n / 2.0);

        return dist;
    }

    private List<Double> normalize(List<Double> v) {
        List<Double> normalized = new ArrayList<>();
        for(int i = 0; i < v.size(); i++) {
            double range = maxValues.get(i).getValue() - minValues.get(i).getValue();
            double normalizedValue;
            if(range >= 0.000001) {
                normalizedValue = (v.get(i) - minValues.get(i).getValue()) / range;
            } else {
                normalizedValue = v.get(i) - minValues.get(i).getValue();
            }
            normalized.add(normalizedValue);
        }
        return normalized;
    }

    /**
     * Single-pair and list forms both only widen the stored minimum and maximum values.
     */
    public void updateData(ActionPerceptionPair app) {
        updateMaxMin(app);
    }

    public void updateData(List<ActionPerceptionPair> appList) {
        for(ActionPerceptionPair app : appList) {
            updateMaxMin(app);
        }
    }
}
