/*
 * Combines several configured exploration criteria into one weighted score per action-perception
 * pair. configure builds each child criterion and the weighting component by reflection.
 * updateData refreshes the weights from the weighting component and forwards the pair to every
 * child. getValue and getValues then sum each child's value times its weight. getValue also
 * normalizes the first criterion by the largest raw value in a sliding window and records a log
 * row for getLogData.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * In the interesting value are wrapped several ExplorationCriterias objects with a weight assignation. The final value is sum of the resulting
 * values of each ExplorationCriterias multiplied by the assigned weight.
 *
 *
 */
public class CompositeExplorationCriteria extends Observable implements ExplorationCriteria {

    private List<ExplorationCriteria> explorationCriterias;
    private List<Double> weights;
    private List<Double> currentLogData;
    /**
     * Supplies a fresh weight list on each updateData call; the weight at index j applies to the
     * criterion at index j.
     */
    private WeigthingCompositeExplorationCriteria weigthingCompositeExplorationCriteria;
    /**
     * Sliding window of raw first-criterion values, capped at the reward model memory capacity;
     * maxValue is the largest value in it.
     */
    private List<Double> maxValues;
    private double maxValue;

    /**
     * Scores a batch: each child scores the whole list, then pair i gets the sum over j of child
     * j's i-th value times weight j. Each child must return one value per pair, and weights is
     * only assigned in updateData.
     */
    @Override
    public List<Double> getValues(List<ActionPerceptionPair> appList) {

        List<Double> values = new ArrayList<>();

        List<List<Double>> expCriteriasValues = new ArrayList<>();

        for (ExplorationCriteria ec : this.explorationCriterias) {

            expCriteriasValues.add(ec.getValues(appList));

        }

        for (int i = 0; i < appList.size(); i++) {

            double thisValue = 0;

            for (int j = 0; j < expCriteriasValues.size(); j++) {

                thisValue += expCriteriasValues.get(j).get(i) * weights.get(j);

            }

            values.add(thisValue);
        }

        return values;

    }

    /**
     * Gets the value of the current ActionPerceptionPair
     *
     * @param app
     * @return the interesting value of the current ActionPerceptionPair
     */
    @Override
    public double getValue(ActionPerceptionPair app) {

        // Log row order: iteration, first strategy value, predicted external values, raw criterion
        // values, normalized values, weights, final score.
        currentLogData = new ArrayList<>();
        currentLogData.add((double) MDBCore.getInstance().getIterations());
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());

        for (ComponentValue cv : app.getExternalTn().getValues()) {

            currentLogData.add(cv.getValue());
        }

        List<Double> expValues = new ArrayList<>();

        for (int i = 0; i < explorationCriterias.size(); i++) {

            double value = explorationCriterias.get(i).getValue(app);
            expValues.add(value);
        }

        currentLogData.addAll(expValues);
        // Normalization uses maxValue as it was before this value enters the window. For example,
        // with maxValue 4 and raw values [2, 0.2], the normalized values are [0.5, 0.2]. With
        // weights [0.7, 0.3] the score is 0.35 + 0.06 = 0.41.
        double firstValue = expValues.get(0);

        for (int i = 0; i < expValues.size(); i++) {

            expValues.set(i, expValues.get(i) * getNormalizationCriteria(i));
        }
        currentLogData.addAll(expValues);
        currentLogData.addAll(this.weights);

        double value = 0;
        double removed = 0;

        for (int i = 0; i < expValues.size(); i++) {

            value += expValues.get(i) * weights.get(i);

        }

        // Once the window reaches the memory capacity, the oldest value is dropped before the new
        // one is added, so the window keeps that size.
        if (maxValues.size() == ModelMap.getInstance().getModel("rewardModel").getMemory().getMaxCapacity()) {

            removed = maxValues.remove(0);

        }

        // The window and the maximum hold the raw first-criterion values.
        maxValues.add(firstValue);

        if (firstValue > maxValue) {
            maxValue = firstValue;
        } else if (removed == maxValue) {

            maxValue = 0;
            for (double d : maxValues) {

                if (d > maxValue) {

                    maxValue = d;
                }

            }

        }

        currentLogData.add(value);
        return value;

    }

    @Override
    public void updateData(ActionPerceptionPair app) {

        // Weights are replaced before the children update, so the next scoring uses weights from
        // this pair.
        weights = weigthingCompositeExplorationCriteria.updateWeights(app);
        for (ExplorationCriteria ec : explorationCriterias) {

            ec.updateData(app);
        }

    }
    private final static String CRITERIAS = "criterias";

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {

        explorationCriterias = new ArrayList<>();
        Configuration criteriasSubset = configuration.subset(CRITERIAS);
        // The number of "criteria.class" entries sets how many indexed "criteria(i)" subsets are
        // read. Each entry is built with its no-argument constructor and configured with its own
        // subset.
        List<String> classes = criteriasSubset.getList("criteria.class");
        this.maxValue = 0;
        this.maxValues = new ArrayList<>();

        try {
            for (int i = 0; i < classes.size(); i++) {

                String classStr = criteriasSubset.getString("criteria(" + i + ")" + ".class");
                ExplorationCriteria explorationCriteria = (ExplorationCriteria) Class.forName(classStr).newInstance();
                explorationCriteria.configure(criteriasSubset.subset("criteria(" + i + ")"));
                explorationCriterias.add(explorationCriteria);
            }

            weigthingCompositeExplorationCriteria = (WeigthingCompositeExplorationCriteria) Class.forName(configuration.getString("weigthing.class")).newInstance();

            weigthingCompositeExplorationCriteria.configure(configuration.subset("weigthing"));
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
            // Reflection failures are reported as a configuration error.
            throw new MissingConfigurationParameterException(ex.toString());
        }
    }

    @Override
    public List<Double> getLogData() {
        // Holds the row built by the last getValue call, and null before the first call.
        return this.currentLogData;
    }

    public List<Double> getWeights() {
        return weights;
    }

    private double getNormalizationCriteria(int index) {

        if (index == 0) {

            // Only the first criterion is scaled, by 1/maxValue. A zero maximum leaves it
            // unscaled, which avoids division by zero.
            return maxValue != 0 ? 1 / maxValue : 1;

        } else {
            return 1;
        }

    }

    @Override
    public List<List<Double>> getLogMultipleData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
