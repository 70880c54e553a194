/*
 * Base for the perception tree; leaves reject addPerception with an UnsupportedOperationException,
 * and CompositedPerception overrides it to accept children.
 */
package es.udc.gii.mdb.environmentinteraction.perception;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;

public abstract class Perception extends CognitiveCycleElement {

    public Perception() {
        super();
    }

    public Perception(String id) {
        super(id);
    }

    public Perception(String id, CognitiveCycleElement parent) {
        super(id, parent);
    }

    public void addPerception(Perception perception) {
        throw new UnsupportedOperationException(NO_SUPPORTED);
    }
}
