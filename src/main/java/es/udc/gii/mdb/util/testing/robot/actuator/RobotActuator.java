package es.udc.gii.mdb.util.testing.robot.actuator;

import es.udc.gii.mdb.util.testing.robot.RobotComponent;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;

/**
 * Abstraction of a robot actuator.
 *
 */
public abstract class RobotActuator extends RobotComponent {

	/**
	 * The actuation method, which updates the scenario state based on the
	 * actuator.
	 *
	 * @param scenario
	 *            The scenario.
	 */
	public abstract void act(final Scenario scenario);

}
