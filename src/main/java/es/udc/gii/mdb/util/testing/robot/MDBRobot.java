package es.udc.gii.mdb.util.testing.robot;

import es.udc.gii.mdb.util.testing.robot.actuator.RobotActuator;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.sensor.RobotSensor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * A simulated robot whose sensors and actuators talk to the MDB through sockets. Its loop is the
 * order in which sensors are sensed and actuators acted in each cycle, the order the MDB reads and
 * writes them.
 */
public abstract class MDBRobot extends ScenarioObject implements Runnable {

    /**
     * LinkedHashMap keeps insertion order, so components are iterated in the order they were
     * added.
     */
    private final Map<String, RobotSensor> sensors = new LinkedHashMap<>();

    private final Map<String, RobotActuator> actuators = new LinkedHashMap<>();

    /**
     * configure appends to this list, so a second call repeats the whole loop.
     */
    private List<String> loop = new ArrayList<>();

    private Scenario scenario;

    /**
     * Orientation in radians, counterclockwise from the x axis.
     */
    private double robotOrientation;

    public MDBRobot(String id) {
        super(id);
    }

    /**
     * Reads the loop (keys loop.id, names of sensors and actuators) and configures each component
     * named in components.component(i).name with its subset.
     */
    public void configure(Configuration configuration) {
        // Ids keep the configured order, and an id listed twice appears twice.
        for (Object name : configuration.getList("loop.id")) {
            loop.add((String) name);
        }
        List<?> names = configuration.getList("components.component.name");
        for (int i = 0; i < names.size(); i++) {
            // Each name must already be a key of sensors or actuators; a name found in both is
            // taken as the sensor.
            RobotComponent rc = sensors.containsKey(names.get(i)) ? sensors.get(names.get(i))
                    : actuators.get(names.get(i));
            // Index i selects the i-th component element, so the subset holds only that
            // component's keys, e.g. components.component(0).id is read as id.
            rc.configure(configuration.subset("components.component(" + i + ")"));
        }
    }

    @Override
    public abstract void run();

    public Map<String, RobotSensor> getSensors() {
        return sensors;
    }

    public Map<String, RobotActuator> getActuators() {
        return actuators;
    }

    public List<String> getLoop() {
        return loop;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public double getRobotOrientation() {
        return robotOrientation;
    }

    public void setRobotOrientation(double robotOrientation) {
        this.robotOrientation = robotOrientation;
    }
}
