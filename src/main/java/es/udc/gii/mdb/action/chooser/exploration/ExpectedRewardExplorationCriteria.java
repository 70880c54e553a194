/*
 * Scores a candidate action-perception pair by the first output value a configured reward model
 * predicts for it. Each getValue call rebuilds a log record and notifies observers, and configure
 * registers the configured log tools as observers, so they read getLogData right after every
 * score. getValues over a list scores each candidate and rescales the scores to [0, 1]. configure
 * must run before scoring, since it sets the reward model.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class ExpectedRewardExplorationCriteria extends Observable implements ExplorationCriteria {

    private RewardModel rewardModel;
    private List<Double> currentLogData;

    public double getValue(ActionPerceptionPair app) {
        // Log layout: iteration, first strategy value, external values, the same external values
        // again from getValues, then the predicted reward.
        currentLogData = new ArrayList<Double>();
        currentLogData.add((double)MDBCore.getInstance().getIterations());
        currentLogData.add(app.getStrategy().getValues().get(0).getValue());
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            currentLogData.add(cv.getValue());
        }
        List<Double> values = getValues(app);
        currentLogData.addAll(values);
        Perception expectedReward = rewardModel.calculateOutput(app);
        ComponentValue expRewardCV = expectedReward.getValues().get(0);
        currentLogData.add(expRewardCV.getValue());
        // Observers are notified only after the record is complete, so a log tool reading
        // getLogData sees the predicted reward as its last entry.
        setChanged();
        notifyObservers();
        return expRewardCV.getValue();
    }

    public void updateData(ActionPerceptionPair app) {
        //Nothing to do
    }

    /**
     * Returns external perception values only, unnormalized.
     */
    private List<Double> getValues(ActionPerceptionPair app) {
        List<Double> values = new ArrayList<Double>();
        for (ComponentValue cv : app.getExternalTn().getValues()) {
            values.add(cv.getValue());
        }
        return values;
    }

    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        rewardModel = (RewardModel) ModelMap.getInstance().getModel(configuration.getString("rewardModel"));

        Configuration logsSubset = configuration.subset("logs");
        // Each configured log tool is named after this criteria and observes it. A log tool class
        // that cannot be created fails the configuration.
        if (null != logsSubset) {
            // Entry i of log.class pairs with the subset log(i), so the class list and the indexed
            // subsets must be in the same order.
            List<String> classes = logsSubset.getList("log.class");
            LogTool log;
            try {
                for (int i = 0; i < classes.size(); i++) {
                    log = (LogTool) (Class.forName(classes.get(i)).newInstance());
                    log.setName("ExpectedRewardExplorationCriteria");
                    log.configure(logsSubset.subset("log(" + i + ")"));
                    log.setObservable(this);
                    LogToolSingleton.getInstance().addLog(log);
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
                throw new MissingConfigurationParameterException(ex.toString());
            }
        }
    }

    public List<Double> getLogData() {
        return this.currentLogData;
    }

    /**
     * Min-max rescales the scores: 1, 3 and 5 become 0, 0.5 and 1. Equal scores, including a
     * single candidate, each become 1.0, and an empty list gives an empty result.
     */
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
