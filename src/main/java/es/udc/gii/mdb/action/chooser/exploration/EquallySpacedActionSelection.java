/*
 * Builds a fixed set of candidate actions spread evenly across one actuator's value range when
 * configured, and returns that same list for every request regardless of the pair passed in.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class EquallySpacedActionSelection implements CandidateActionSelector {

    private int numberOfActions;
    private Actuator actuator;
    private List<Action> actionsToTry;

    public List<Action> getActionsToTry(ActionPerceptionPair app) {
        return actionsToTry;
    }

    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        
        this.numberOfActions = configuration.getInt("numberOfActions");
        this.actuator = (Actuator) ComponentMap.getInstance().getComponent(configuration.getString("actuator"));

        double minValue = actuator.getMinValue();
        double maxValue = actuator.getMaxValue();

        actionsToTry = new ArrayList<Action>();
        double actionValue = minValue;
        // With numberOfActions steps plus the final maximum, the list holds numberOfActions + 1
        // actions; min 0, max 1 and 4 actions give 0, 0.25, 0.5, 0.75 and 1.0.
        double increase = (maxValue - minValue) / this.numberOfActions;
        for (int i = 0; i <= this.numberOfActions - 1; i++) {
            actionsToTry.add(new Action(this.actuator.createValue(actionValue, 0)));
            actionValue += increase;
            
        }
        // The maximum is added explicitly rather than reached by accumulating increments, which
        // could drift in floating point.
        actionsToTry.add(new Action(this.actuator.createValue(maxValue, 0)));
    }
}
