package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.socket.SocketWriter;

import org.apache.commons.configuration.Configuration;

/**
 * A sensor of one value, sent to the MDB sensor with the id of this component.
 */
public abstract class DoubleSensor extends MDBRobotSensor {

    private SocketWriter mdbSensor;

    /**
     * Last value sensed.
     */
    private double value;

    /**
     * @return the value of the sensor in the given scenario.
     */
    public abstract double scenarioSensorization(Scenario scenario);

    /**
     * Senses the scenario and sends the value, clamped to the MDB sensor range.
     */
    @Override
    public void sense(final Scenario scenario) {
        // Stored after clamping, so getValue returns exactly what was sent; e.g. 1.3 with range
        // [0, 1] is sent as 1.
        value = Math.max(mdbSensor.getMinValue(),
                Math.min(mdbSensor.getMaxValue(), scenarioSensorization(scenario)));
        mdbSensor.writeDouble(value);
    }

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        // Named by the id, so it must come after super.configure.
        mdbSensor = new SocketWriter(getId());
        // Also registered in the shared map, so code that iterates getMdbSensors finds this writer
        // under the component id.
        getMdbSensors().put(getId(), mdbSensor);
    }

    public double getValue() {
        return value;
    }
}
