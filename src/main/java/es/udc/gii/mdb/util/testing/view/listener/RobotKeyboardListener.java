/*
 * Turns arrow-key presses into actuations of the robot's "Motor" actuator, then tells the scenario
 * the robot's object changed so it can refresh. Private helpers measure the Euclidean distance
 * from the robot to red coins or "BlueBox" objects and, when the robot's "LoadSensor" reading
 * allows it, load a coin into the sensor or unload it.
 */
package es.udc.gii.mdb.util.testing.view.listener;

import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobotToPaint;
import es.udc.gii.mdb.util.testing.collectcoin.RedCoin;
import es.udc.gii.mdb.util.testing.robot.actuator.AngleMotorActuator;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

public class RobotKeyboardListener implements KeyListener {

	private final CoinCollectorRobotToPaint robot;

	/**
	 * Distances are compared with a strict less-than, so an object exactly 20 units away is out of
	 * range.
	 */
	private static final double COIN_THRESHOLD = 20.0;
	private static final double BOX_THRESHOLD = 20.0;

	public RobotKeyboardListener(final CoinCollectorRobotToPaint robot) {
		this.robot = robot;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// The cast assumes the robot's "Motor" actuator is an AngleMotorActuator; anything else
		// throws ClassCastException.
		final AngleMotorActuator ama = (AngleMotorActuator) this.robot
				.getScenarioObject().getActuators().get("Motor");
		// Each branch passes either an angle or the second argument, never both: right and left
		// turn by plus or minus 5 degrees converted to radians, while up and down pass plus or
		// minus 5.0 with a zero angle.
		if (ama != null) {

			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				ama.scenarioActuation(Math.toRadians(5.0),
						0.0, this.robot.getScenario().getScenario());
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				ama.scenarioActuation(Math.toRadians(-5.0),
						0.0, this.robot.getScenario().getScenario());
			} else if (e.getKeyCode() == KeyEvent.VK_UP) {
				ama.scenarioActuation(0.0, 5.0,
						this.robot.getScenario().getScenario());
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				ama.scenarioActuation(0.0, -5.0,
						this.robot.getScenario().getScenario());
			}
			// This runs for every key pressed while the motor exists, arrow or not.
			this.robot.getScenario().getScenario()
					.notifyChange(this.robot.getScenarioObject());
		}
	}

	@Override
	public void keyReleased(final KeyEvent e) {
	}

	private void checkForCoinToLoad() {
		// check if theres a coin on its range
		final double robotX = this.robot.getX();
		final double robotY = this.robot.getY();
		final List<ObjectToPaint> coins = this.robot.getScenario()
				.getObjectsById(RedCoin.class.getSimpleName());
		LoadSensor ls = (LoadSensor) this.robot
				.getScenarioObject().getSensors().get("LoadSensor");
		if (coins != null && !coins.isEmpty()) {
			for (final ObjectToPaint otp : coins) {
				final double coinX = otp.getX();
				final double coinY = otp.getY();
				// Plain Euclidean distance: a coin at (3, 4) with the robot at (0, 0) gives 5.0,
				// inside the 20-unit range.
				final double distance = Math.sqrt(Math.pow(coinX
						- robotX, 2)
						+ Math.pow(coinY - robotY, 2));
				if (checkCoinAvailable(otp, distance, ls)) {
					// The sensor is non-null here, because the check above tests it before reading
					// it.
					ls.load((LoadableObject) otp.getScenarioObject());
					((RedCoin) otp.getScenarioObject())
							.setLoaded(Boolean.TRUE);
				}

				break;
			}
		}
	}

	private boolean checkCoinAvailable(final ObjectToPaint coin,
			final double distance, final LoadSensor ls) {

		// The null test on the sensor comes before the sensor reading, so short-circuit evaluation
		// avoids a NullPointerException. A coin qualifies only if it is within range, not yet
		// loaded, and the sensor reads zero or less.
		return distance < RobotKeyboardListener.COIN_THRESHOLD
				&& !((RedCoin) coin.getScenarioObject()).isLoaded()
				&& ls != null
				&& ls.scenarioSensorization(this.robot.getScenario()
						.getScenario()) <= 0.0;
	}

	private void checkForCoinToDownload() {
		// check if theres a box on its range
		final double robotX = this.robot.getX();
		final double robotY = this.robot.getY();
		final List<ObjectToPaint> boxes = this.robot.getScenario()
				.getObjectsById("BlueBox");
		LoadSensor ls = (LoadSensor) this.robot
				.getScenarioObject().getSensors().get("LoadSensor");
		if (boxes != null && !boxes.isEmpty()) {
			for (final ObjectToPaint otp : boxes) {
				final double boxX = otp.getX();
				final double boxY = otp.getY();
				final double distance = Math.sqrt(Math.pow(boxX
						- robotX, 2)
						+ Math.pow(boxY - robotY, 2));
				if (checkBoxAvailable(distance, ls)) {
					ls.unload();
				}

				break;
			}
		}
	}

	private boolean checkBoxAvailable(final double distance, final LoadSensor ls) {

		// This accepts a sensor reading of zero or more, while loading needs zero or less, so a
		// reading of exactly 0.0 passes both checks.
		return distance < RobotKeyboardListener.BOX_THRESHOLD
				&& ls != null
				&& ls.scenarioSensorization(this.robot.getScenario()
						.getScenario()) >= 0.0;
	}
}
