/*
 * Scores how far a candidate action-perception pair lies from the episodes stored in a reward
 * model's episodic memory, for use as an exploration criterion. getValue rebuilds per-component
 * minimum and maximum bounds from the memory, flattens the candidate and each stored episode into
 * value lists, normalizes them with those bounds, and sums decay-weighted powered distances before
 * dividing by the buffer size. getValues over a list scores each candidate the same way and then
 * rescales all scores to [0, 1]. configure must run first, since it sets the reward model, decay
 * function and exponent that every call reads. Each getValue call also rebuilds the log data
 * returned by getLogData.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.chooser.exploration.decay.DecayFunctionInterface;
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

public class DistanceExplorationCriteria extends Observable implements ExplorationCriteria {

    private RewardModel rewardModel;
    /**
     * Per-component bounds rebuilt on every getValue call: external perception components come
     * first, then strategy components when useAction is set, and normalize reads them by the same
     * index.
     */
    private List<ComponentValue> minValues = new ArrayList<ComponentValue>();
    private List<ComponentValue> maxValues = new ArrayList<ComponentValue>();
    private List<Double> currentLogData;
    private boolean useAction;
    private DecayFunctionInterface decayFunction;
    /**
     * Exponent applied as dist^(n/2) in calculateDistance; it defaults to 1.0, which gives the
     * plain Euclidean distance.
     */
    private double n;
    /**
     * Running sums reset at the start of each getValue call, accumulated over all episodes
     * compared, and appended at the end of the log data.
     */
    private double distance_contribution, angle_contribution;

    public double getValue(ActionPerceptionPair app) {
        currentLogData = new ArrayList<Double>();
        currentLogData.add((double) MDBCore.getInstance().getIterations());
        
        // Se queremos utilizar a memoria episódica da recompensa para calcular a distancia
        Iterator<MotivationEpisode> reverseIterator =
                ((MotivationEpisodicMemory)rewardModel.getMemory()).getEpisodicBuffer().reverseIterator();

        // With an empty episodic buffer the score is 0.0, and the log data holds only the
        // iteration count.
        if (!reverseIterator.hasNext()) {
            return 0.0;
        }
        
        // The bounds must be rebuilt before getValues below, because normalize reads them.
        updateMaxMin(app);
        double distance = 0.0;
        distance_contribution = 0.0;
        angle_contribution = 0.0;
        // Log layout: iteration, first strategy value, raw external values, candidate values as
        // compared, then distance and the two contribution sums.
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            currentLogData.add(cv.getValue());
        }
        List<Double> candidateValues = getValues(app);
        currentLogData.addAll(candidateValues);
        int index = 0;
        while (reverseIterator.hasNext()) {
            MotivationEpisode me = reverseIterator.next();
            // Each episode is weighted by the decay value for its position, index 0 being the
            // first one the reverse iterator yields. Example with n = 1: differences 0.3 and 0.4
            // give a distance of 0.5, and a decay of 0.8 adds 0.4 to the sum.
            distance += decayFunction.getDecayValue(index++) * calculateDistance(getValues(me.getActionPerceptionPair()), candidateValues);
        }
        //Calculate mean
        distance = distance / ((MotivationEpisodicMemory)rewardModel.getMemory()).getEpisodicBuffer().getContent().size();
        // The sum was divided by the buffer's full size, so decay weights below 1 pull the mean
        // down; weighted distances 0.4, 0.3 and 0.2 over three episodes give 0.3.
        currentLogData.add(distance);
        currentLogData.add(distance_contribution);
        currentLogData.add(angle_contribution);
        return distance;
    }

    /**
     * Seeds both bounds lists with the first memory entry's values, then widens them with each
     * later entry. Every entry must carry at least as many external and strategy values as the
     * first, or the indexed get fails.
     */
    private void updateMaxMin(ActionPerceptionPair app) {
        // Primero, borramos todo
        this.minValues.clear();
        this.maxValues.clear();

        // Use the first value as the reference
        List<MotivationEpisode> content = (List<MotivationEpisode>) (List) rewardModel.getMemory().getContent();

        if (!content.isEmpty()) {
            minValues.addAll(content.get(0).getActionPerceptionPair().getExternalTn().getValues());
            maxValues.addAll(content.get(0).getActionPerceptionPair().getExternalTn().getValues());
            if (useAction) {
                minValues.addAll(content.get(0).getActionPerceptionPair().getStrategy().getValues());
                maxValues.addAll(content.get(0).getActionPerceptionPair().getStrategy().getValues());
            }
        }
        ActionPerceptionPair meapp;
        for (int i = 1; i < content.size(); i++) {
            meapp = content.get(i).getActionPerceptionPair();
            for (int j = 0; j < meapp.getExternalTn().getValues().size(); j++) {
                ComponentValue cv = meapp.getExternalTn().getValues().get(j);
                // Found new minimum
                if (cv.getValue() < minValues.get(j).getValue()) {
                    minValues.set(j, cv);
                }
                // Found new maximum
                if (cv.getValue() > maxValues.get(j).getValue()) {
                    maxValues.set(j, cv);
                }
            }
            // Añadimos los valores de las acciones aniadidos a la memoria

            if (useAction) {
                // Strategy components sit after the external ones, so j is offset by the external
                // count; with three external values, strategy value 0 is stored at index 3.
                for (int j = meapp.getExternalTn().getValues().size(); j < meapp.getExternalTn().getValues().size() + meapp.getStrategy().getValues().size(); j++) {
                    ComponentValue cv = meapp.getStrategy().getValues().get(j - meapp.getExternalTn().getValues().size());
                    // Found new minimum
                    if (cv.getValue() < minValues.get(j).getValue()) {
                        minValues.set(j, cv);
                    }
                    // Found new maximum
                    if (cv.getValue() > maxValues.get(j).getValue()) {
                        maxValues.set(j, cv);
                    }
                }
            }
        }
    }

    /**
     * Flattens external values, plus strategy values when useAction is set, in the order the
     * bounds use. Normalization begins only once the episodic buffer holds at least two episodes;
     * below that raw values are returned.
     */
    private List<Double> getValues(ActionPerceptionPair app) {
        List<Double> values = new ArrayList<Double>();
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            values.add(cv.getValue());
        }
        if (useAction) {
            for (ComponentValue cv : app.getStrategy().getValues()) {
                values.add(cv.getValue());
            }
        }
        if (((MotivationEpisodicMemory)rewardModel.getMemory()).getEpisodicBuffer().
                getContent().size() < 2) {
            return values;
        }
        return normalize(values);
    }

    /**
     * Sums squared differences over v1's length, so v2 must be at least as long. It also adds the
     * squared difference at index 2 to distance_contribution and those at indices 0 and 1 to
     * angle_contribution, so both lists need at least three values.
     */
    private double calculateDistance(List<Double> v1, List<Double> v2) {
        double dist = 0.0;
        for (int i = 0; i < v1.size(); i++) {
            double val = v1.get(i) - v2.get(i);
            dist += val * val;
        }
        distance_contribution = distance_contribution + (v1.get(2) - v2.get(2)) * (v1.get(2) - v2.get(2));
        angle_contribution = angle_contribution + (v1.get(0) - v2.get(0)) * (v1.get(0) - v2.get(0)) + (v1.get(1) - v2.get(1)) * (v1.get(1) - v2.get(1));
        dist = Math.pow(dist, n / 2.0);
        return dist;
    }

    /**
     * Min-max scales each value with the bounds at the same index: min 2, max 6 and value 3 give
     * 0.25. A range below 0.000001 only shifts by the minimum instead of dividing; values outside
     * the bounds land outside [0, 1].
     */
    private List<Double> normalize(List<Double> v) {
        List<Double> normalized = new ArrayList<Double>();
        for (int i = 0; i < v.size(); i++) {
            double normalizedValue;
            double range = maxValues.get(i).getValue() - minValues.get(i).getValue();
            if (range >= 0.000001) {
                normalizedValue = (v.get(i) - minValues.get(i).getValue()) / range;
            } else {
                normalizedValue = v.get(i) - minValues.get(i).getValue();
            }
            normalized.add(normalizedValue);
        }
        return normalized;
    }

    /**
     * The reward model is looked up by name in the model map; n falls back to 1.0, while a missing
     * useAction or decay function class fails here.
     */
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        try {
            rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString("rewardModel"));
            this.useAction = configuration.getBoolean("useAction");
            // A decay function class that cannot be created fails the configuration.
            this.decayFunction = (DecayFunctionInterface)(Class.forName(configuration.getString("decayFunction.class")).newInstance());
            this.decayFunction.configure(configuration.subset("decayFunction"));
            n = configuration.getDouble("n", 1.0);
        } catch (ClassNotFoundException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        } catch (InstantiationException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        } catch (IllegalAccessException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        }
    }

    /**
     * Returns the list built by the latest getValue call, or null before the first call.
     */
    public List<Double> getLogData() {
        return this.currentLogData;
    }

    public void updateData(ActionPerceptionPair app) {
    }

    /**
     * Scores every candidate, then rescales: scores 2, 4 and 6 become 0, 0.5 and 1. When all
     * scores are equal, including a single candidate, each becomes 1.0; an empty list yields an
     * empty list. The log data left behind belongs to the last candidate.
     */
    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        List<Double> values = new ArrayList<Double>();
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;

        for (ActionPerceptionPair app : appList) {
            double value = getValue(app);
            values.add(value);
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
        }

        if (minValue != maxValue) {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, (values.get(i) - minValue) / (maxValue - minValue));
            }
        } else {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, 1.0);
            }
        }

        return values;
    }

    public List<List<Double>> getLogMultipleData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
