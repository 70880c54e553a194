/*
 * Builds, on first request, one shared registry of sensors from the sensors section of the global
 * configuration, keyed by each sensor's configured id.
 */
package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class SensorMap {

    private static SensorMap instance = null;
    private Map<String, Sensor> map = new HashMap<>();


    private SensorMap() {
        Configuration sensors = MDBConfiguration.getInstance().subset("sensors");
        // Each sensor.id entry stands for one indexed sensor(i) subsection; the key is the id the
        // sensor reads back from that subsection, and a repeated id overwrites the earlier sensor.
        List<String> sensorIds = sensors.getList("sensor.id");
        for (int i = 0; i < sensorIds.size(); i++) {
            Sensor s = new Sensor();
            s.configure(sensors.subset("sensor(" + i + ")"));
            map.put(s.getId(), s);
        }
    }


    public static SensorMap getInstance() {
        if (instance == null) {
            instance = new SensorMap();
        }
        return instance;
    }


    public Sensor getComponent(String key) {
        return map.get(key);
    }


    public Map<String, Sensor> getMap() {
        return map;
    }
}
