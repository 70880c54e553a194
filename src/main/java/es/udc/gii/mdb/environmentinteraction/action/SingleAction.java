/*
 * A leaf action bound to one actuator: it holds a single component value, set directly, through
 * setValue, or copied by mapValues from a same-id action, and process hands that value to the
 * actuator.
 */
package es.udc.gii.mdb.environmentinteraction.action;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class SingleAction extends Action {

    private ComponentValue componentValue;
    /**
     * Comes from the two-argument constructor or from configure; process and setValue both need it
     * set.
     */
    private Actuator actuator;

    public SingleAction(String id, Actuator actuator) {
        super(id);
        this.actuator = actuator;
    }

    public SingleAction() {
    }

    @Override
    public void process() {
        actuator.setValue(componentValue);
    }

    public ComponentValue getComponentValue() {
        return componentValue;
    }

    public void setComponentValue(ComponentValue componentValue) {
        this.componentValue = componentValue;
    }

    @Override
    public CognitiveCycleElement clone() {
        return new SingleAction(getId(), actuator);
    }

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        // The actuator is found by the "actuator" key in the ActuatorMap singleton, so it must be
        // registered there before configuration.
        this.actuator = ActuatorMap.getInstance().getComponent(configuration.getString("actuator"));
    }

    protected void mapValues(Action action) {
        // Only a SingleAction with the same id is accepted; anything else raises
        // MDBRuntimeException, and the value is copied by reference.
        if (action instanceof SingleAction == false || action.getId().equals(this.getId()) == false) {
            throw new MDBRuntimeException();
        }
        SingleAction sa = (SingleAction) action;
        setComponentValue(sa.getComponentValue());
    }

    public void fillValues(List<ComponentValue> componentValues) {
        for (ComponentValue cv : componentValues) {
            if (cv.getComponent().equals(getId())) {
            }
        }
    }

    public List<ComponentValue> getValues() {
        // A fixed-size one-element list, holding null if no value has been set.
        return Arrays.asList(componentValue);
    }

    public List<SingleAction> getAllSingleActions() {
        return Arrays.asList(this);
    }

    /**
     * Called by Action.fillValues(double[]) to give this leaf its entry from the array.
     */
    public void setValue(double value) {
        setComponentValue(actuator.createValue(value, 1));
    }

    @Override
    public Map<String, CognitiveCycleElement> getComponentMap() {
        Map<String, CognitiveCycleElement> map = new HashMap<>();
        map.put(getId(), this);
        return map;
    }
}
