/*
 * Abstract strategy that supplies an action tree; its string form is always empty.
 */
package es.udc.gii.mdb.environmentinteraction.action.strategy;

import es.udc.gii.mdb.environmentinteraction.action.Action;

public abstract class Strategy {

    public abstract Action getActions();

    @Override
    public String toString() {
        return "";
    }

}
