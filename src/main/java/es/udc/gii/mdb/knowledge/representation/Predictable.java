package es.udc.gii.mdb.knowledge.representation;

import es.udc.gii.mdb.robot.ComponentValue;

import java.util.List;

/**
 * Anything a model can predict: a list of component values (a perception or a strategy).
 */
public interface Predictable {

    public List<ComponentValue> getValues();

    public ComponentValue get(int index);
}
