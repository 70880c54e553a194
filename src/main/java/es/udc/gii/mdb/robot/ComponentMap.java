/*
 * Looks up a component by id across the sensor and actuator registries, so its first call also
 * builds both of them from configuration.
 */
package es.udc.gii.mdb.robot;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ComponentMap {

    private static ComponentMap instance = null;
    private Map<String, Component> map = new HashMap<>();


    private ComponentMap() {
    }


    public static ComponentMap getInstance() {
        if (instance == null) {
            instance = new ComponentMap();
        }
        return instance;
    }


    /**
     * Sensors win over actuators with the same id; the local map is never filled in this class, so
     * an unknown key gives null.
     */
    public Component getComponent(String key) {
        if (SensorMap.getInstance().getMap().containsKey(key)) {
            return SensorMap.getInstance().getMap().get(key);
        }

        if (ActuatorMap.getInstance().getMap().containsKey(key)) {
            return ActuatorMap.getInstance().getMap().get(key);
        }

        return map.get(key);
    }
}
