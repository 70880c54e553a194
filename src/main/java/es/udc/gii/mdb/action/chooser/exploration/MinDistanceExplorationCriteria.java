/*
 * Scores a candidate by the Euclidean distance, in normalized space, to its closest episode in a
 * reward model's episodic buffer. Every getValue call first rebuilds the per-component bounds from
 * the candidate and the reward model's memory content, then normalizes both the candidate and each
 * stored episode against those bounds before comparing them. The call also rebuilds
 * currentLogData, which getLogData returns. configure must run first, since it sets rewardModel
 * and useAction.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * 
 * @deprecated
 */
@Deprecated
public class MinDistanceExplorationCriteria extends Observable implements ExplorationCriteria {

    /**
     * Reward model, looked up through ModelMap in configure, whose memory supplies both the bounds
     * and the episodes compared.
     */
    private RewardModel rewardModel;

    private List<ComponentValue> minValues = new ArrayList<ComponentValue>();
    private List<ComponentValue> maxValues = new ArrayList<ComponentValue>();
    /**
     * Per-call log row, holding in order the iteration, the first strategy value, the raw external
     * Tn values, the normalized candidate vector and the distance.
     */
    private List<Double> currentLogData;
    private boolean useAction;

    @Override
    public double getValue(ActionPerceptionPair app) {
        // The bounds must be rebuilt before getValues, because normalization reads minValues and
        // maxValues.
        calculateMinMax(app);

        currentLogData = new ArrayList<Double>();
        currentLogData.add((double) MDBCore.getInstance().getIterations());
        final Iterator<MotivationEpisode> reverseIterator = ((MotivationEpisodicMemory) rewardModel.
                                                             getMemory()).getEpisodicBuffer().
                                                             reverseIterator();
        // With no stored episodes the score is 0 and the log row holds only the iteration.
        if(!reverseIterator.hasNext()) {
            return 0;
        }
        double distance = 0;

        // Assumes the strategy has at least one value, otherwise get(0) throws.
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());

        for(ComponentValue cv : app.getExternalTn().getValues()) {
            currentLogData.add(cv.getValue());
        }

        List<Double> values = getValues(app);
        currentLogData.addAll(values);

        // The first episode with a finite distance replaces this sentinel, so distance ends as the
        // smallest distance found.
        double minDistance = Double.MAX_VALUE;

        // Distance to the closest stored episode
        while(reverseIterator.hasNext()) {

            MotivationEpisode me = reverseIterator.next();

            double auxDistance = calculateDistance(getValues(me.getActionPerceptionPair()), values);

            if(auxDistance < minDistance) {
                minDistance = auxDistance;
                distance = minDistance;
            }
        }

        currentLogData.add(distance);

        return distance;
    }

    @Override
    public void updateData(ActionPerceptionPair app) {
    }

    /**
     * Recomputes the bounds from scratch: clearing first keeps stale extremes from earlier calls
     * out, and seeding with the candidate keeps its own values inside the range.
     */
    public void calculateMinMax(ActionPerceptionPair app) {
        minValues.clear();
        maxValues.clear();

        // The memory content is cast to a list of MotivationEpisode, so every stored entry is
        // assumed to be one.
        List<MotivationEpisode> content = (List<MotivationEpisode>) (List) rewardModel.getMemory().
                                          getContent();

        minValues.addAll(app.getExternalTn().getValues());
        maxValues.addAll(app.getExternalTn().getValues());
        if(useAction) {
            minValues.addAll(app.getStrategy().getValues());
            maxValues.addAll(app.getStrategy().getValues());
        }

        for(int i = 0; i < content.size(); i++) {

            ActionPerceptionPair meapp = content.get(i).getActionPerceptionPair();

            for(int j = 0; j < meapp.getExternalTn().getValues().size(); j++) {
                ComponentValue cv = meapp.getExternalTn().getValues().get(j);
                if(cv.getValue() < minValues.get(j).getValue()) {
                    minValues.set(j, cv);
                }
                if(cv.getValue() > maxValues.get(j).getValue()) {
                    maxValues.set(j, cv);
                }
            }

            if(useAction) {
                // Strategy components are stored after the external Tn ones, so index j maps to
                // strategy entry j minus the external count.
                for(int j = meapp.getExternalTn().getValues().size();
                    j < meapp.getExternalTn().getValues().size() + meapp.getStrategy().getValues().
                    size(); j++) {
                    ComponentValue cv = meapp.getStrategy().getValues().get(j - meapp.
                                                                            getExternalTn().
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
    }

    /**
     * Returns the vector already normalized, so calculateDistance always compares values scaled
     * into the current bounds.
     */
    private List<Double> getValues(ActionPerceptionPair app) {
        List<Double> values = new ArrayList<Double>();
        for(ComponentValue cv : app.getExternalTn().getValues()) {
            values.add(cv.getValue());
        }

        if(useAction) {
            for(ComponentValue cv : app.getStrategy().getValues()) {
                values.add(cv.getValue());
            }
        }

        return normalize(values);
    }

    /**
     * Plain Euclidean distance over v1's length; v2 is assumed to be at least as long.
     */
    private double calculateDistance(List<Double> v1, List<Double> v2) {
        double dist = 0;
        for(int i = 0; i < v1.size(); i++) {
            double val = v1.get(i) - v2.get(i);
            dist += val * val;
        }
        dist = Math.sqrt(dist);

        return dist;
    }

    /**
     * Scales each component into its range, e.g. min 2, max 6 and value 5 gives 0.75; a range
     * under 0.000001 only subtracts the minimum, avoiding a division by a near-zero width.
     */
    private List<Double> normalize(List<Double> v) {
        List<Double> normalized = new ArrayList<Double>();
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

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString(
            "rewardModel"));
        useAction = configuration.getBoolean("useAction");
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
