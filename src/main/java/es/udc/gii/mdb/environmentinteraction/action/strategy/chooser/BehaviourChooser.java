package es.udc.gii.mdb.environmentinteraction.action.strategy.chooser;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.knowledge.procedural.Behavior;

import org.apache.commons.configuration.Configuration;

/**
 * Esta clase selecciona una estrategia siguiendo un proceso cognitivo
 * determinado por las Instancias que posea.
 *
 */
public class BehaviourChooser implements StrategyChooser {

    private static final String CONFIG_BEHAVIOR = "actuator";
    private Action action;
    private Behavior behavior;

    @Override
    public void selectStrategy(CognitiveCycleElement ap, String actionId) {
        // The behavior field is never assigned here, so this call requires it to be set elsewhere.
        behavior.calculateOutput(ap, actionId);

    }

    @Override
    public void configure(Configuration conf) {
        // The id is read from the "actuator" key.
        String behaviourId = conf.getString(CONFIG_BEHAVIOR);

    }
}
