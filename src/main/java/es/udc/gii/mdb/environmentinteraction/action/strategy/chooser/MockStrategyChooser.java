/*
 * Test chooser that ignores the action id it gets and fills one random value into the first leaf
 * of the component named "action_t", looked up through the given element.
 */
package es.udc.gii.mdb.environmentinteraction.action.strategy.chooser;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.util.MDBRandom;

import org.apache.commons.configuration.Configuration;

public class MockStrategyChooser implements StrategyChooser {

    @Override
    public void selectStrategy(CognitiveCycleElement ei, String actionId) {
        // CompositedAction.process passes its tree root as ei; the cast fails if that component is
        // not an Action.
        Action action = (Action) ei.getComponent("action_t");
        action.fillValues(new double[]{MDBRandom.nextDouble()});
    }

    @Override
    public void configure(Configuration configuration) {
        // Cannot be configured, so CompositedAction.configure creates it directly when no chooser is named.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
