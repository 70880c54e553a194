/*
 * Base for the action tree: composites hold child actions, leaves hold one actuator value, and the
 * numeric fillValues spreads an array over the leaves in tree order.
 */
package es.udc.gii.mdb.environmentinteraction.action;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.List;

public abstract class Action extends CognitiveCycleElement {

    public Action() {
    }

    public Action(String id) {
        super(id);
    }

    public void addAction(Action action) {
        throw new UnsupportedOperationException(NO_SUPPORTED);
    }

    protected abstract void mapValues(Action action);

    public abstract void fillValues(List<ComponentValue> componentValues);

    public abstract List<SingleAction> getAllSingleActions();

    /**
     * Assigns values[i] to the i-th leaf from getAllSingleActions; the array must not be longer
     * than the leaf list, and leaves past its end keep their values.
     */
    public void fillValues(double[] values) {
        List<SingleAction> singleActions = getAllSingleActions();
        for (int i = 0; i < values.length; i++) {
            SingleAction singleAction = singleActions.get(i);
            singleAction.setValue(values[i]);
        }

    }
}
