/*
 * Builds, on first request, one shared registry of the robot's actuators from the actuators
 * section of the global configuration, keyed by each actuator's configured id.
 */
package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class ActuatorMap {

    private static ActuatorMap instance = null;
    private Map<String, Actuator> map = new HashMap<>();


    private ActuatorMap() {
        Configuration actuators = MDBConfiguration.getInstance().subset("actuators");
        // The number of actuator.id entries sets how many indexed actuator(i) subsections are
        // read; an actuator whose id repeats an earlier one replaces it in the map.
        List<String> actuatorIds = actuators.getList("actuator.id");
        for (int i = 0; i < actuatorIds.size(); i++) {
            Actuator a = new Actuator();
            a.configure(actuators.subset("actuator(" + i + ")"));
            map.put(a.getId(), a);
        }

    }


    public static ActuatorMap getInstance() {
        if (instance == null) {
            instance = new ActuatorMap();
        }
        return instance;
    }


    public Actuator getComponent(String key) {
        return map.get(key);
    }


    public Map<String, Actuator> getMap() {
        return map;
    }
}
