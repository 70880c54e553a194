package es.udc.gii.mdb.action.chooser.exploration.evo;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Intrinsic value of a candidate when no reward model can tell anything about it: the mean
 * distance between its perception at t+n and those of every pair in the core's global episodic
 * buffer, so novel candidates score high. Only the given indexes of the perception take part,
 * followed by the strategy values when useAction is set; each distance is (sum of squares /
 * number of indexes)^(n/2). An empty buffer gives 0.
 */
public class EvoIntrinsicBlindCriteria {

    private double n;
    private boolean useAction;
    private int[] indexes;

    public EvoIntrinsicBlindCriteria(double n, boolean useAction, int[] indexes) {
        this.n = n;
        this.useAction = useAction;
        this.indexes = indexes;
    }

    public double getValue(ActionPerceptionPair app) {
        List<ActionPerceptionPair> content = MDBCore.getInstance().getGlobalEpisodicBuffer().getContent();
        if (content.isEmpty()) {
            return 0;
        }
        List<Double> candidateValues = getValues(app);
        double distance = 0;
        for (ActionPerceptionPair otherApp : content) {
            distance += calculateDistance(getValues(otherApp), candidateValues);
        }
        // For example, distances 1, 3 and 5 to three stored pairs give 3.
        return distance / content.size();
    }

    private List<Double> getValues(ActionPerceptionPair app) {
        List<Double> values = new ArrayList<Double>();
        for (int i : indexes) {
            // Every index must be a valid position of the perception at t+n.
            values.add(app.getExternalTn().get(i).getValue());
        }
        if (useAction) {
            for (ComponentValue cv : app.getStrategy().getValues()) {
                values.add(cv.getValue());
            }
        }
        return values;
    }

    private double calculateDistance(List<Double> v1, List<Double> v2) {
        double dist = 0;
        // Both lists are built by getValues with the same indexes, so they have the same length
        // when the strategies have the same number of values.
        for (int i = 0; i < v1.size(); i++) {
            double val = v1.get(i) - v2.get(i);
            dist += val * val;
        }
        // The sum is divided by indexes.length, even when strategy values are included. For n 2
        // and a sum of 8 over 2 indexes: (8 / 2)^1 = 4. For n 1 the result is 2.
        return Math.pow(dist / indexes.length, n / 2.0);
    }
}
