package es.udc.gii.mdb.action.strategy;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.Arrays;
import java.util.List;

/**
 * Strategy made of one action.
 */
public class PlainStrategy extends Strategy {

    private Action action;


    public PlainStrategy(Action action) {
        this.action = action;
    }


    @Override
    public List<Action> getActions() {
        // A fixed-size list of one element, so add and remove throw.
        return Arrays.asList(action);
    }


    /**
     * The only action has index 0, so the first index given must be 0.
     */
    @Override
    public Strategy getSubStrategy(List<Integer> actionIndices) {
        // Only the first index is used. Any index other than 0 throws.
        return new PlainStrategy(getActions().get(actionIndices.get(0)));
    }


    /**
     * The values of the action.
     */
    @Override
    public List<ComponentValue> getValues() {
        // Returns the action's own list, not a copy.
        return action.getValues();
    }


    @Override
    public ComponentValue get(int index) {
        return action.getValues().get(index);
    }
}
