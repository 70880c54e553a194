package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Holds the object the robot carries; reads 1 when loaded, 0 when empty.
 */
public class LoadSensor extends DoubleSensor {

    private LoadableObject load;

    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // Reads only whether something is carried, not which object; load(null) also empties the
        // robot.
        return load == null ? 0.0 : 1.0;
    }

    public LoadableObject getLoad() {
        return load;
    }

    public void load(LoadableObject object) {
        // Replaces any object already carried without unloading it.
        load = object;
    }

    /**
     * @return the object carried, or null; the robot is empty afterwards.
     */
    public LoadableObject unload() {
        LoadableObject unloaded = load;
        load = null;
        return unloaded;
    }
}
