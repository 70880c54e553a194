/*
 * Motor actuator whose scenario actuation and scenario configuration hooks both have empty bodies.
 */
package es.udc.gii.mdb.util.testing.robot.actuator;

import org.apache.commons.configuration.Configuration;

public class ScenarioMotorActuator extends MotorActuator {
    @Override
    public void scenarioActuation(double angularSpeed, double linearSpeed) {

    }

    public void configureScenario(Configuration configuration) {

    }
}
