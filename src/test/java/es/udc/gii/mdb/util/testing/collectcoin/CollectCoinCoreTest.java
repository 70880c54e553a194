package es.udc.gii.mdb.util.testing.collectcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core of fileconf/collectCoinCore.xml driving the simulated coin robot (no window), with its
 * logs in a temporary folder: the robot picks up the coin while its models learn.
 */
public class CollectCoinCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coreDrivesTheRobotToTheCoinWhileItsModelsLearn() throws Exception {
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/collectCoinCore.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        MDBConfiguration.setConfigurationFilePath(confFile.getPath());
        CollectCoinWithDoorScenario scenario = new CollectCoinWithDoorScenario();
        scenario.configure(new XMLConfiguration("fileconf/collectCoinWithDoorScenario.xml"));
        CoinCollectorRobot robot = (CoinCollectorRobot) scenario.getScenarioObjects().get("robot");
        Thread thread = new Thread(robot);
        thread.setDaemon(true);
        thread.start();
        MDBCore core = MDBCore.getInstance();
        core.configure();

        LoadSensor load = (LoadSensor) robot.getSensors().get("LoadSensor");
        for (int i = 0; i < 30 && load.getLoad() == null; i++) {
            core.iterate();
        }
        assertNotNull(load.getLoad());
        int iterations = core.getIterations();
        // The models learned on every iteration and their logs were written.
        assertEquals(iterations * 5, ModelMap.getInstance().getModel("coinSinAngleModel").getIteration());
        assertTrue(ModelMap.getInstance().getModel("coinSinAngleModel").getFitness() < 0.1);
        List<String> rewards = Files.readAllLines(new File(folder.getRoot(), "mdb-MDBGoalAccomplishedLogTool_1.txt").toPath());
        assertEquals(iterations, rewards.size());
        assertEquals(iterations + "\t0.0\t0.0\t", rewards.get(iterations - 1));
        assertEquals(iterations, Files.readAllLines(new File(folder.getRoot(), "coinSinAngleModel-R2LogTool_1.txt").toPath()).size());
    }
}
