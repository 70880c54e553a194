package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.socket.SocketReader;

/**
 * Simple double sensor.
 *
 */
public class ScenarioDoubleSensor extends DoubleSensor {

    /**
     * Socket to read the sensor values.
     */
    private SocketReader scenarioSocket;

    /**
     * @see DoubleSensor#scenarioSensorization(Scenario)
     */
    @Override
    public double scenarioSensorization(final Scenario scenario) {
        // The reading comes from scenarioSocket; the scenario argument is ignored.
        return scenarioSocket.readDouble();
    }



}
