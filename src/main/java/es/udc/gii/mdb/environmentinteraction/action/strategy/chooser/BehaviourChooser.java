package es.udc.gii.mdb.environmentinteraction.action.strategy.chooser;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.knowledge.procedural.Behavior;
import es.udc.gii.mdb.knowledge.procedural.BehaviorMap;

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
    public void selectStrategy(CognitiveCycleElement ei, String actionId) {
        behavior.calculateOutput(ei, actionId);

    }

    @Override
    public void configure(Configuration conf) {
        // The id of the behaviour in the BehaviorMap is read from the "actuator" key.
        behavior = BehaviorMap.getInstance().getBehavior(conf.getString(CONFIG_BEHAVIOR));

    }
}
