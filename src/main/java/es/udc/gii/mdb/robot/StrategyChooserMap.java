package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.environmentinteraction.action.strategy.chooser.StrategyChooser;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of strategy choosers by id; it starts empty and is filled through addStrategyChooser,
 * by MDBCore with the choosers of the cycle section.
 */
public class StrategyChooserMap {

    private static StrategyChooserMap instance = null;
    private Map<String, StrategyChooser> map = new HashMap<>();


    private StrategyChooserMap() {
    }


    public static StrategyChooserMap getInstance() {
        if (instance == null) {
            instance = new StrategyChooserMap();
        }
        return instance;
    }


    public StrategyChooser getStrategyChooser(String key) {
        return map.get(key);
    }


    public void addStrategyChooser(String id, StrategyChooser chooser) {
        // Adding an id that is already present replaces the earlier chooser.
        map.put(id, chooser);
    }
}
