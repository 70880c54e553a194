package es.udc.gii.mdb.util.testing.robot;

import es.udc.gii.mdb.util.config.Configurable;

import org.apache.commons.configuration.Configuration;

/**
 * A sensor or actuator of a simulated robot.
 */
public abstract class RobotComponent implements Configurable {

    private String id;

    private MDBRobot robot;

    /**
     * Reads the component id (key "id").
     */
    @Override
    public void configure(Configuration configuration) {
        // id stays null until configure runs; subclasses name their sockets after it, so they call
        // this first.
        id = configuration.getString("id");
    }

    public String getId() {
        return id;
    }

    public MDBRobot getRobot() {
        return robot;
    }

    public void setRobot(MDBRobot robot) {
        this.robot = robot;
    }

    /**
     * @return the column names of this component in a log.
     */
    public String headLog() {
        return getId();
    }

    /**
     * @return the values of this component in a log.
     */
    public String lineLog() {
        // Placeholder for components with no value to log.
        return "-";
    }
}
