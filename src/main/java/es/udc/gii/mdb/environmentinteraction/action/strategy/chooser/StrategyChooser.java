/*
 * Hook that sets action values before a composite runs its children; CompositedAction passes its
 * tree root and its own id.
 */
package es.udc.gii.mdb.environmentinteraction.action.strategy.chooser;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.util.config.Configurable;

public interface StrategyChooser extends Configurable {

    public void selectStrategy(CognitiveCycleElement ei, String actionId);

}
