package es.udc.gii.mdb.action.chooser;

import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;

/**
 * This interface defines the methods that any strategy chooser must implement. Any Strategy Chooser must implement this interface.
 *
 *
 */
public interface StrategyChooser extends Configurable {

    /**
     * Returns the strategy to execute for the given action-perception pair.
     */
    public Strategy selectStrategy(ActionPerceptionPair ap);

}
