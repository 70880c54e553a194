/*
 * Scores how far a candidate action-perception pair lies from the pairs in the core's global
 * episodic buffer, for use as an exploration criterion. getValue rebuilds per-component bounds
 * from that buffer, normalizes the candidate and each stored pair with them, and averages
 * decay-weighted powered distances over the buffer size. getValues over a list scores each
 * candidate and rescales the scores to [0, 1]. configure must run first to set useAction, the
 * decay function and the exponent, and each getValue call rebuilds the log data returned by
 * getLogData.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.chooser.exploration.decay.DecayFunctionInterface;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class GlobalMemoryDistanceExplorationCriteria extends Observable implements ExplorationCriteria {

    /**
     * Bounds indexed like the flattened values: external components first, then strategy
     * components when useAction is set.
     */
    private List<ComponentValue> minValues = new ArrayList<ComponentValue>();
    private List<ComponentValue> maxValues = new ArrayList<ComponentValue>();
    private List<Double> currentLogData;
    private boolean useAction;
    private DecayFunctionInterface decayFunction;
    /**
     * Exponent used as dist^(n/2); the default 1.0 gives Euclidean distance, and 2.0 gives the
     * squared distance.
     */
    private double n;
    private double distance_contribution, angle_contribution;

    public double getValue(ActionPerceptionPair app) {
        currentLogData = new ArrayList<Double>();
        currentLogData.add((double) MDBCore.getInstance().getIterations());
        
        //Get Global Episodic Buffer
        Iterator<ActionPerceptionPair> reverseIterator = 
                MDBCore.getInstance().getGlobalEpisodicBuffer().reverseIterator();

        // An empty global buffer scores 0.0 and leaves only the iteration count in the log data.
        if (!reverseIterator.hasNext()) {
            return 0.0;
        }
        
        // Runs before getValues, whose normalization reads the rebuilt bounds.
        updateMaxMin(app);
        double distance = 0.0;
        distance_contribution = 0.0;
        angle_contribution = 0.0;
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            currentLogData.add(cv.getValue());
        }
        List<Double> candidateValues = getValues(app);
        currentLogData.addAll(candidateValues);
        int index = 0;
        while (reverseIterator.hasNext()) {
            ActionPerceptionPair actionPerceptionPair = reverseIterator.next();
            // Pairs are weighted by decay value in the order the reverse iterator yields them,
            // starting at index 0. With n = 1, differences 0.6 and 0.8 give 1.0, and a decay of
            // 0.5 adds 0.5.
            distance += decayFunction.getDecayValue(index++) * calculateDistance(getValues(actionPerceptionPair), candidateValues);
        }
        //Calculate mean
        distance = distance / MDBCore.getInstance().getGlobalEpisodicBuffer().getContent().size();
        // The decayed sum was divided by the buffer's content size; weighted distances 0.5 and 0.1
        // over two pairs give 0.3.
        currentLogData.add(distance);
        currentLogData.add(distance_contribution); 
        currentLogData.add(angle_contribution); 

        return distance;
    }

    /**
     * Seeds the bounds from the first buffered pair and widens them with each later one, keeping
     * references to the ComponentValue objects. Each pair must hold at least as many values as the
     * first, or the indexed get fails.
     */
    private void updateMaxMin(ActionPerceptionPair app) {
        // Primero, borramos todo
        this.minValues.clear();
        this.maxValues.clear();

        // Use the first value as the reference
        //List that has all ActionPerceptionPairs
        List<ActionPerceptionPair> content = 
                MDBCore.getInstance().getGlobalEpisodicBuffer().getContent();

        if (!content.isEmpty()) {
            minValues.addAll(content.get(0).getExternalTn().getValues());
            maxValues.addAll(content.get(0).getExternalTn().getValues());
            if (useAction) {
                minValues.addAll(content.get(0).getStrategy().getValues());
                maxValues.addAll(content.get(0).getStrategy().getValues());
            }
        }
        ActionPerceptionPair meapp;
        for (int i = 1; i < content.size(); i++) {
            meapp = content.get(i);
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
                // Strategy values are stored after the external ones; with two external values,
                // strategy value 0 sits at index 2.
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
     * Flattens the pair in the same order as the bounds. Raw values are returned until the global
     * buffer's size reaches 2, and normalized ones from then on.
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
        if (MDBCore.getInstance().getGlobalEpisodicBuffer().
                getSize() < 2) {
            return values;
        }
        return normalize(values);
    }

    /**
     * Squared differences run over v1's length, so v2 must be at least as long; the two
     * contribution sums read indices 0 to 2, so three values are needed.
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
     * Scales each value as (value - min) / range: min 1, max 5 and value 4 give 0.75. A range
     * below 0.000001 only subtracts the minimum.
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
     * The exponent n falls back to 1.0; useAction and the decay function class must be present,
     * and a class that cannot be created fails the configuration.
     */
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        try {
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
     * Holds the record of the latest getValue call, or null before any call.
     */
    public List<Double> getLogData() {
        return this.currentLogData;
    }

    public void updateData(ActionPerceptionPair app) {
    }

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
