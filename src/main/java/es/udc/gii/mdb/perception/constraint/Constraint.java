package es.udc.gii.mdb.perception.constraint;

import es.udc.gii.mdb.perception.ActionPerceptionPair;

/**
 * A condition on an action-perception pair.
 */
public abstract class Constraint {

    /**
     * Parts of the pair may be null, so an implementation must handle those it reads.
     */
    public abstract boolean isSatisfied(ActionPerceptionPair ap);
}
