/*
 * Strategy holding a fixed action tree given at construction and returned unchanged; the
 * no-argument constructor leaves it null.
 */
package es.udc.gii.mdb.environmentinteraction.action.strategy;

import es.udc.gii.mdb.environmentinteraction.action.Action;

public class PlainStrategy extends Strategy {

    private Action actions;

    public PlainStrategy() {
    }

    public PlainStrategy(Action actions) {
        this.actions = actions;
    }

    public Action getActions() {
        return actions;
    }

}
