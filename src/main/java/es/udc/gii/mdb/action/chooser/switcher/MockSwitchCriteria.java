/*
 * Switch criterion that ignores the perception and returns whichever chooser the map's iterator
 * yields first; configure reads nothing.
 */
package es.udc.gii.mdb.action.chooser.switcher;

import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class MockSwitchCriteria implements SwitchCriteria {

    @Override
    public StrategyChooser selectChooser(Map<String, StrategyChooser> choosers, ActionPerceptionPair actionPerceptionPair) {
        // An empty map makes this throw NoSuchElementException; with several choosers, the one
        // returned depends on the map's iteration order.
        return choosers.values().iterator().next();
    }

   @Override
    public void configure(Configuration configuration)  throws MissingConfigurationParameterException {
    }

}
