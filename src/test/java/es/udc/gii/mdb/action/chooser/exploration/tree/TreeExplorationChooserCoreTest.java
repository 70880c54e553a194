package es.udc.gii.mdb.action.chooser.exploration.tree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobot;
import es.udc.gii.mdb.util.testing.collectcoin.CollectCoinWithDoorScenario;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * The core of fileconf/collectCoinTree.xml against the simulated coin robot (no window): the tree
 * chooser scores the predicted paths with the composite of expected reward (weight 1 before any
 * reward) and random values, and the expected reward grows as the coin gets near, so the robot
 * closes in on the coin at every step and picks it up.
 */
public class TreeExplorationChooserCoreTest {

    @Test
    public void robotClosesInOnTheCoinAndLoadsIt() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinTree.xml");
        CollectCoinWithDoorScenario scenario = new CollectCoinWithDoorScenario();
        scenario.configure(new XMLConfiguration("fileconf/collectCoinWithDoorScenario.xml"));
        CoinCollectorRobot robot = (CoinCollectorRobot) scenario.getScenarioObjects().get("robot");
        Thread thread = new Thread(robot);
        thread.setDaemon(true);
        thread.start();
        MDBCore core = MDBCore.getInstance();
        core.configure();

        // the coin starts 300 away
        double previous = 300;
        for (int i = 0; i < 13; i++) {
            core.iterate();
            double coinDistance = core.getAp().getExternalTn().get(2).getValue();
            assertTrue(coinDistance + " after " + previous, coinDistance < previous);
            previous = coinDistance;
        }
        core.iterate();
        assertNotNull(((LoadSensor) robot.getSensors().get("LoadSensor")).getLoad());
    }
}
