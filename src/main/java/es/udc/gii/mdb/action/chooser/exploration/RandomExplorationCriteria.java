/*
 * Scores candidate action-perception pairs with random numbers and rescales each batch of scores
 * to the range [0, 1]. getValues draws one value per pair through getValue and tracks the batch
 * minimum and maximum. It then applies min-max scaling. configure and updateData do nothing, so
 * the criterion keeps no state between calls.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.MDBRandom;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class RandomExplorationCriteria extends Observable implements ExplorationCriteria {

    private List<ComponentValue> minValues = new ArrayList<ComponentValue>();
    private List<ComponentValue> maxValues = new ArrayList<ComponentValue>();
    private List<Double> currentLogData;
    private double n;

    /**
     * The value comes from the shared MDBRandom source, and the pair argument is never read.
     */
    @Override
    public double getValue(ActionPerceptionPair app) {
        return MDBRandom.nextDouble();
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
    }

    @Override
    public List<Double> getLogData() {
        return currentLogData;
    }

    @Override
    public void updateData(ActionPerceptionPair app) {
    }

    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {
        List<Double> values = new ArrayList<Double>();
        double minValue = Double.MAX_VALUE;
        // Starting at the most negative double lets the first drawn value become the maximum.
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
        // Min-max scaling turns 0.2, 0.5, 0.8 into 0, 0.5, 1. When all values are equal, for
        // example with a single pair, the range is zero and the division is skipped. Every value
        // then becomes 1.0.
        if (minValue != maxValue) {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, (values.get(i) - minValue) / (maxValue - minValue));
            }
        }
        else{
            for (int i = 0; i < values.size(); i++) {
                values.set(i, 1.0);
            }
        }
        return values;
    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
