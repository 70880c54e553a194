/*
 * Scores a predicted outcome by how far it lies from what the reward model memory already holds.
 * getValue takes the smallest normalized Euclidean distance between the pair's predicted external
 * values and those of each stored episode. When the memory is a cache buffer, the current chain's
 * episodes are included as well. updateData widens each component's normalization scale to the
 * largest gap between predicted and prior external values seen in memory. Only the single-pair
 * getValue is supported, not the batch form.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationCacheEpisodicBuffer;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * The strategy that obtains future external stimuli which had not yet been perceived with strategies with high certainties generate how good is
 * such a strategy.
 *
 * The interesting value is the difference in distance to all possible future external stimuli that have been repeatedly associated with low
 * differential values.
 *
 */
@Deprecated
public class DeltaDistanceExplorationCriteria extends Observable implements ExplorationCriteria {

    private RewardModel rewardModel;
    private List<ComponentValue> minValues = new ArrayList<>();
    private List<ComponentValue> maxValues = new ArrayList<>();
    private List<Double> maxDifference = new ArrayList<>();
    private List<Double> currentLogData;

    /**
     * One scale entry per component index, seven in all, each starting at 1.0. A component's
     * difference is therefore scaled down only after a spread larger than 1 has been seen.
     */
    public DeltaDistanceExplorationCriteria() {

        maxDifference.add(1.0);
        maxDifference.add(1.0);
        maxDifference.add(1.0);

        maxDifference.add(1.0);
        maxDifference.add(1.0);
        maxDifference.add(1.0);
        maxDifference.add(1.0);

    }

    /**
     * Returns the normalized distance from the predicted perception to the closest stored episode.
     *
     * @param app
     * @return the interestingValue value given to the strategy that generates this app
     */
    @Override
    public double getValue(ActionPerceptionPair app) {

        // Returns before the log is reset, so getLogData keeps the previous row in this case.
        if (app.getExternalTn() == null || (app.getExternalTn() != null && app.getExternalTn().getValues().isEmpty())) {
            return 0;
        }
        currentLogData = new ArrayList<>();
        currentLogData.add((double) MDBCore.getInstance().getIterations());

        List<MotivationEpisode> episodesToEvaluate = new ArrayList<>();

        List<MotivationEpisode> episodes = (List<MotivationEpisode>) (List) rewardModel.getMemory().getContent();
        // With an empty memory the score is 0, and the log holds only the iteration number.
        if (episodes.isEmpty()) {
            return 0;
        }

        episodesToEvaluate.addAll(episodes);
        if (rewardModel.getMemory() instanceof MotivationCacheEpisodicBuffer) {
            episodesToEvaluate.addAll(((MotivationCacheEpisodicBuffer) rewardModel.getMemory()).getCurrentChain());
        }

        double distance = 0;
        // Log row: iteration, first strategy value, predicted external values, the same values
        // again from getValues, then the distance.
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());

        for (ComponentValue cv : app.getExternalTn().getValues()) {
            currentLogData.add(cv.getValue());
        }

        List<Double> values = getValues(app);
        currentLogData.addAll(values);
        double minDistance = Double.MAX_VALUE;

        // minDistance starts at Double.MAX_VALUE, so the first episode always sets it; memory is
        // non-empty here.
        for (MotivationEpisode me : episodesToEvaluate) {
            distance = calculateDistance(getValues(me.getActionPerceptionPair()), values);
            if (distance < minDistance) {
                minDistance = distance;
            }
        }

        distance = minDistance;

        currentLogData.add(distance);

        return distance;

    }

    @Override
    public void updateData(ActionPerceptionPair app) {

        // Only maxDifference is used for scoring. It only grows and is never reset, so scales
        // reflect the widest gap seen so far.
        minValues.clear();
        maxValues.clear();
        List<MotivationEpisode> content = (List<MotivationEpisode>) (List) rewardModel.getMemory().getContent();

        for (int i = 0; i < content.size(); i++) {

            double diff;
            ActionPerceptionPair meapp = content.get(i).getActionPerceptionPair();

            for (int j = 0; j < meapp.getExternalTn().getValues().size(); j++) {

                // Gap between the predicted and the prior value of component j in a stored
                // episode.
                diff = Math.abs(meapp.getExternalTn().getValues().get(j).getValue() - meapp.getExternalT().getValues().get(j).getValue());
                if (diff > maxDifference.get(j)) {
                    maxDifference.set(j, diff);
                }

            }
        }
    }

    private List<Double> getValues(ActionPerceptionPair app) {

        List<Double> values = new ArrayList<>();
        for (ComponentValue cv : app.getExternalTn().getValues()) {

            values.add(cv.getValue());
        }
        return values;
    }

    private double calculateDistance(List<Double> v1, List<Double> v2) {

        double val;
        double dist = 0;
        // Iterates over v1's length, so v2 must have at least as many components. For example, a
        // difference of 3 with a scale of 2 adds 1.5² = 2.25 before the square root.
        for (int i = 0; i < v1.size(); i++) {
            val = (normalize(i) * (v1.get(i) - v2.get(i)));
            dist = dist + (val * val);
        }
        dist = Math.sqrt(dist);
        return dist;

    }

    private double normalize(int index) {

        return 1 / maxDifference.get(index);
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {

        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString("rewardModel"));

    }

    @Override
    public List<Double> getLogData() {
        return currentLogData;
    }

    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
