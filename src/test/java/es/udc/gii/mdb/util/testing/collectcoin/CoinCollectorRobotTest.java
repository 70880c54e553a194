/*
 * Starts the coin robot in a daemon thread and plays one cycle through the MDB's own sensor and
 * actuator maps. Every perception is read in the loop's order, the coin's three values first and
 * the other eleven after, so the reads keep step with the robot's loop. The reward and crash reads
 * follow the motor, and a last coin read shows the perception is unchanged by them.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.SensorMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * The robot loop of the shipped coin world against the MDB's own sensors and actuator: one cycle
 * in the loop order, perceptions before and after the motor, then the reward and the crash.
 */
public class CoinCollectorRobotTest {

    private static double[] read(String... ids) {
        double[] values = new double[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Reads each id in turn through the singleton map; the order of ids is the order of
            // the reads.
            values[i] = SensorMap.getInstance().getComponent(ids[i]).getValue().getValue();
        }
        return values;
    }

    @Test
    public void mdbReadsPerceptionsMovesTheRobotAndReadsRewardAndCrash() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinMDB.xml");
        CollectCoinWithDoorScenario scenario = new CollectCoinWithDoorScenario();
        scenario.configure(new XMLConfiguration("fileconf/collectCoinWithDoorScenario.xml"));
        Thread robot = new Thread((CoinCollectorRobot) scenario.getScenarioObjects().get("robot"));
        robot.setDaemon(true);
        robot.start();

        String[] coin = {"coinSinAngle", "coinCosAngle", "coinDistance"};
        String[] others = {"boxSinAngle", "boxCosAngle", "boxDistance", "doorSinAngle", "doorCosAngle",
            "doorDistance", "doorState", "buttonSinAngle", "buttonCosAngle", "buttonDistance", "buttonState"};
        // robot at (-150, -200) heading right, coin at (-150, 100)
        assertArrayEquals(new double[] {1, 0, 300}, read(coin), 1e-9);
        // These readings are read and dropped so the loop moves on to the motor step.
        read(others);
        Actuator motor = ActuatorMap.getInstance().getComponent("motor");
        // A real motor value of -π/2 leaves the coin straight ahead (sin 0, cos 1) and 25 closer,
        // so 300 becomes 275.
        motor.setValue(motor.createValue(-Math.PI / 2, 0));
        assertArrayEquals(new double[] {0, 1, 275}, read(coin), 1e-9);
        read(others);
        assertEquals(0.0, read("reward")[0], 0);
        assertEquals(0.0, read("crash")[0], 0);
        // The same values as before the reward and crash reads, so those reads do not move the
        // robot.
        assertArrayEquals(new double[] {0, 1, 275}, read(coin), 1e-9);
    }
}
