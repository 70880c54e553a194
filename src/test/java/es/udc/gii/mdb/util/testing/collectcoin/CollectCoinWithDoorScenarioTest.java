/*
 * Builds the shipped coin world once for the class and moves its robot either by placing it
 * relative to an object or by feeding key events to the keyboard listener. cycle wraps the presses
 * in the scenario's cycleInit and cycleFinished calls and then reads the crash sensor, which the
 * tests expect to be 1 when a move was blocked in that cycle. reset runs before each test and
 * empties the load, unloads the coin and releases the button, because all tests share the same
 * scenario objects.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.robot.SensorMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.sensor.DistanceSinCosSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.RewardSensor;
import es.udc.gii.mdb.util.testing.view.listener.RobotKeyboardListener;

import java.awt.event.KeyEvent;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped coin world (fileconf/collectCoinWithDoorScenario.xml), moved with the keyboard
 * listener's calls; the crash values are read by the MDB's own sensor on the crash socket.
 */
public class CollectCoinWithDoorScenarioTest {

    /**
     * Static fields shared by all tests and filled once by createScenario.
     */
    private static CollectCoinWithDoorScenario scenario;

    private static CoinCollectorRobot robot;

    private static RobotKeyboardListener keyboard;

    private static Sensor crash;

    private static RedCoin coin;

    private static BlueBox box;

    private static YellowDoor door;

    private static GreenButton button;

    @BeforeClass
    public static void createScenario() throws Exception {
        // The MDB configuration is set before SensorMap.getInstance so the crash sensor is built
        // from that file.
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinMDB.xml");
        scenario = new CollectCoinWithDoorScenario();
        scenario.configure(new XMLConfiguration("fileconf/collectCoinWithDoorScenario.xml"));
        robot = (CoinCollectorRobot) scenario.getScenarioObjects().get("robot");
        keyboard = new RobotKeyboardListener(robot.getCoinCollectorRobotToPaint());
        crash = SensorMap.getInstance().getComponent("crash");
        coin = (RedCoin) scenario.getScenarioObjects().get("coin1");
        box = (BlueBox) scenario.getScenarioObjects().get("box1");
        door = (YellowDoor) scenario.getScenarioObjects().get("door1");
        button = (GreenButton) scenario.getScenarioObjects().get("button1");
    }

    @Before
    public void reset() {
        loadSensor().unload();
        coin.setLoaded(false);
        button.unPush();
    }

    private static LoadSensor loadSensor() {
        return (LoadSensor) robot.getSensors().get("LoadSensor");
    }

    /**
     * The offset is added to the object's position, and the heading is absolute, given in degrees
     * and converted to radians.
     */
    private static void place(ScenarioObject so, double dx, double dy, double degrees) {
        robot.setX(so.getX() + dx);
        robot.setY(so.getY() + dy);
        robot.setRobotOrientation(Math.toRadians(degrees));
    }

    private static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            // A synthetic KEY_PRESSED event with no modifiers and no character; its source is the
            // scenario's painted view.
            keyboard.keyPressed(new KeyEvent(scenario.getScenarioToPaint(), KeyEvent.KEY_PRESSED, 0, 0, keyCode,
                    KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** One robot cycle around a move: returns the crash value the MDB reads. */
    private static double cycle(int keyCode, int times) {
        scenario.cycleInit(robot);
        press(keyCode, times);
        scenario.cycleFinished(robot);
        return crash.getValue().getValue();
    }

    @Test
    public void coinReachedIsLoadedAndDeliveredToTheBoxForItsReward() {
        place(coin, 0, -30, 0);
        // The robot starts 30 below the coin facing heading 0; these turns aim it so the next
        // forward steps close that gap.
        press(KeyEvent.VK_LEFT, 18);
        press(KeyEvent.VK_UP, 1);
        // One step is not enough to reach the coin; the second step loads it.
        assertNull(loadSensor().getLoad());
        press(KeyEvent.VK_UP, 1);
        assertSame(coin, loadSensor().getLoad());
        assertTrue(coin.isLoaded());
        // Once the coin is carried, its optical sensor reports distance 1000 at index 2.
        assertEquals(1000.0, ((DistanceSinCosSensor) robot.getSensors().get("OpticalSensor(1)"))
                .scenarioSensorization(scenario)[2], 0);

        // Places the robot 15 left of the box and half the box's height below its position, facing
        // heading 0, so one forward step enters the box.
        place(box, -15, -box.getHeight() / 2.0, 0);
        RewardSensor reward = (RewardSensor) robot.getSensors().get("RewardSensor");
        assertEquals(0.0, reward.scenarioSensorization(scenario), 0);
        // Entering the box is not a crash; the reward is read after the cycle, and the coin is
        // then unloaded.
        assertEquals(0.0, cycle(KeyEvent.VK_UP, 1), 0);
        assertEquals(box.getReward(), reward.scenarioSensorization(scenario), 0);
        assertNull(loadSensor().getLoad());
        assertFalse(coin.isLoaded());
    }

    @Test
    public void sensorReadsSinCosAndDistanceOfTheNearestObjectInRangeAndCone() {
        // A sensor for the colour #ff0000 with a range of 0 to 100 and a 120° cone, built
        // separately so the robot's own sensors are left as they are.
        DistanceSinCosSensor sensor = new DistanceSinCosSensor("#ff0000", 0.0, 100.0, 2 * Math.PI / 3);
        sensor.setRobot(robot);
        place(coin, -30, -40, 0);
        // The coin is at (30, 40) from the robot, so the distance is 50; at heading 0 its sine and
        // cosine are 40/50 = 0.8 and 30/50 = 0.6.
        assertArrayEquals(new double[] {0.8, 0.6, 50}, sensor.scenarioSensorization(scenario), 1e-9);
        place(coin, -30, -40, 90);
        // Heading 90° puts the coin about 36.9° to the right, so the sine is -0.6 and the cosine
        // is 0.8.
        assertArrayEquals(new double[] {-0.6, 0.8, 50}, sensor.scenarioSensorization(scenario), 1e-9);
        place(coin, -30, -40, 180);
        // Heading 180° puts the coin about 126.9° off the heading, outside the 60° half-cone, so
        // the sensor reports zeros and its 100 range limit.
        assertArrayEquals(new double[] {0, 0, 100}, sensor.scenarioSensorization(scenario), 0);
        place(coin, -90, -80, 0);
        // The offset (-90, -80) puts the coin about 120.4 away, beyond the 100 range.
        assertArrayEquals(new double[] {0, 0, 100}, sensor.scenarioSensorization(scenario), 0);
    }

    @Test
    public void wallsAndTheClosedDoorStopTheRobotAndTheButtonOpensTheDoor() {
        DistanceSinCosSensor doorSensor = (DistanceSinCosSensor) robot.getSensors().get("StateOpticalSensor(1)");
        place(door, -20, 0, 0);
        // Eight forward steps into the closed door report a crash, and the robot ends where it
        // started, 20 short of the door.
        assertEquals(1.0, cycle(KeyEvent.VK_UP, 8), 0);
        assertEquals(door.getX() - 20, robot.getX(), 0);
        // Index 3 of the door sensor is the door state, which is 0 while the door is closed.
        assertEquals(0.0, doorSensor.scenarioSensorization(scenario)[3], 0);

        // The robot starts below the button facing 90°, and two forward steps push it, which opens
        // the door.
        place(button, 0, -30, 90);
        press(KeyEvent.VK_UP, 2);
        assertTrue(button.isPushed());
        assertTrue(door.isOpen());
        assertEquals(1.0, doorSensor.scenarioSensorization(scenario)[3], 0);

        place(door, -20, 0, 0);
        // With the door open the same eight steps pass through it without a crash and end 20
        // beyond it.
        assertEquals(0.0, cycle(KeyEvent.VK_UP, 8), 0);
        assertEquals(door.getX() + 20, robot.getX(), 1e-9);

        // 100 below the door's position the robot meets a wall instead, so it again crashes and
        // does not move.
        place(door, -20, -100, 0);
        assertEquals(1.0, cycle(KeyEvent.VK_UP, 8), 0);
        assertEquals(door.getX() - 20, robot.getX(), 0);
    }
}
