package es.udc.gii.mdb.action.chooser.switcher;

import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.Map;

/**
 * This interface allows the implementation of diverse criteria to switch among different StrategyChoosers.
 */
public interface SwitchCriteria extends Configurable{

    /**
     * Picks which of the given choosers, keyed by id, acts for the current action-perception pair.
     */
    public StrategyChooser selectChooser(Map<String, StrategyChooser> choosers, ActionPerceptionPair actionPerceptionPair);

}
