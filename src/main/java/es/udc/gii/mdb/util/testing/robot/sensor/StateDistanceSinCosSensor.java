package es.udc.gii.mdb.util.testing.robot.sensor;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.scenario.StateObject;
import es.udc.gii.mdb.util.testing.robot.socket.SocketWriter;

import org.apache.commons.configuration.Configuration;

/**
 * A DistanceSinCosSensor that also reads the state of the detected object (door open, button
 * pushed), or a default state when none is detected. Its fourth MDB sensor id is stateId.
 */
public class StateDistanceSinCosSensor extends DistanceSinCosSensor {

    /**
     * State read when no object is detected.
     */
    private final double defaultState;

    public StateDistanceSinCosSensor(String color, double position, double range, double scope,
            double defaultState) {
        super(color, position, range, scope);
        this.defaultState = defaultState;
    }

    /**
     * @return sine and cosine of the angle to the detected object, its distance and its state.
     */
    @Override
    public double[] scenarioSensorization(final Scenario scenario) {
        double[] value = super.scenarioSensorization(scenario);
        // Detects again with the same colour, position, range and scope as the superclass reading,
        // to get the object whose state is read.
        ScenarioObject so = detect(scenario, getColor(), getPosition(), getRange(), getScope());
        // Keeps the sine, cosine and distance of the superclass; a detected object that is not a
        // StateObject also gives defaultState.
        return new double[] {value[0], value[1], value[2],
                so instanceof StateObject ? ((StateObject) so).getState() : defaultState};
    }

    /**
     * Besides the keys of DistanceSinCosSensor, reads the MDB sensor id of the state: stateId.
     */
    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        // The id is both the map key and the SocketWriter id; the writer binds its port here, at
        // configuration.
        getMdbSensors().put(configuration.getString("stateId"), new SocketWriter(configuration.getString("stateId")));
    }
}
