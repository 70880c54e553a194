package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.socket.SocketReader;

import org.apache.commons.configuration.Configuration;

/**
 * Simple double sensor.
 *
 */
public class ScenarioDoubleSensor extends DoubleSensor {

    /**
     * Socket to read the sensor values: that of the MDB actuator with the id of this component.
     */
    private SocketReader scenarioSocket;

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        scenarioSocket = new SocketReader(getId());
    }

    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // The reading comes from scenarioSocket; the scenario argument is ignored.
        return scenarioSocket.readDouble();
    }



}
