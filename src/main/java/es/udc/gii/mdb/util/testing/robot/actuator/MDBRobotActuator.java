package es.udc.gii.mdb.util.testing.robot.actuator;

import es.udc.gii.mdb.util.testing.robot.socket.SocketReader;

import org.apache.commons.configuration.Configuration;

/**
 * A robot actuator that reads its commands from the MDB actuator with the id of this component.
 */
public abstract class MDBRobotActuator extends RobotActuator {

    private SocketReader mdbActuator;

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        // Created only after super.configure sets the id, since the reader is named by it.
        mdbActuator = new SocketReader(getId());
    }

    /**
     * @return the reader of the MDB commands.
     */
    public SocketReader getMdbActuator() {
        return mdbActuator;
    }
}
