/*
 * Leaf perception bound to one sensor, set by a constructor or by configure through the "sensor"
 * key in the SensorMap singleton; process stores the sensor's current reading, which getValues and
 * getComponentValue return until the next process.
 */
package es.udc.gii.mdb.environmentinteraction.perception;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.robot.SensorMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class SinglePerception extends Perception {

    private ComponentValue componentValue;
    private Sensor sensor;

    public SinglePerception() {
    }

    public SinglePerception(String id, Sensor sensor) {
        super(id);
        this.sensor = sensor;
    }

    public SinglePerception(String id, Sensor sensor, CognitiveCycleElement parent) {
        super(id, parent);
        this.sensor = sensor;

    }

    @Override
    public void process() {
        // Needs the sensor set, so a leaf built with the no-argument constructor must be
        // configured first.
        componentValue = sensor.getValue();
    }

    public ComponentValue getComponentValue() {
        return componentValue;
    }

    @Override
    public CognitiveCycleElement clone() {
        // The copy shares the sensor but holds no reading until processed.
        return new SinglePerception(this.getId(), sensor);
    }

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        this.sensor = SensorMap.getInstance().getComponent(configuration.getString("sensor"));
    }

    public List<ComponentValue> getValues() {
        // Holds null before the first process call.
        return Arrays.asList(componentValue);
    }

    @Override
    public Map<String, CognitiveCycleElement> getComponentMap() {
        Map<String, CognitiveCycleElement> map = new HashMap<>();
        map.put(getId(), this);
        return map;
    }

}
