package es.udc.gii.mdb.util.testing.collectcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.objective.MSECoinDistanceSinCosReacher11;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core of fileconf/collectCoinCore.xml driving the simulated coin robot (no window), with its
 * logs in a temporary folder: the recorded behaviour fetches the coin and delivers it to the box
 * while the models and the behaviour model learn.
 */
public class CollectCoinCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coreDrivesTheRobotToCollectTheCoinWhileItsModelsLearn() throws Exception {
        CoinCollectorRobot robot = CoinRun.start("fileconf/collectCoinCore.xml", new CollectCoinWithDoorScenario(),
                "fileconf/collectCoinWithDoorScenario.xml", folder.getRoot());
        MDBCore core = MDBCore.getInstance();

        LoadSensor load = (LoadSensor) robot.getSensors().get("LoadSensor");
        // Twelve iterations are enough for the recorded behaviour to pick up the coin.
        for (int i = 0; i < 12; i++) {
            core.iterate();
        }
        assertNotNull(load.getLoad());
        for (int i = 12; i < 42; i++) {
            core.iterate();
        }
        // Delivered at the box: rewarded and unloaded.
        assertNull(load.getLoad());
        assertEquals(1.0, core.getRewards().get(0), 0);
        List<String> rewards = Files.readAllLines(new File(folder.getRoot(), "mdb-MDBGoalAccomplishedLogTool_1.txt").toPath());
        // The log has one row per iteration, and only the last one, 42, has reward 1.0.
        assertEquals(42, rewards.size());
        assertEquals("42\t1.0\t", rewards.get(41));
        assertEquals("41\t0.0\t", rewards.get(40));

        // The trace that led to the reward is kept, credited towards it, and the models learned.
        RewardModel rm = (RewardModel) ModelMap.getInstance().getModel("boxRewardModel");
        // Ten pairs are kept: the trace that ended in the reward.
        assertEquals(10, rm.getMemory().getContentSize());
        // 210 model iterations over 42 core iterations is 5 per core iteration.
        assertEquals(210, rm.getIteration());
        Model sin = ModelMap.getInstance().getModel("coinSinAngleModel");
        assertEquals(210, sin.getIteration());
        assertEquals(42, Files.readAllLines(new File(folder.getRoot(), "coinSinAngleModel-R2LogTool_1.txt").toPath()).size());
        assertTrue(new File(folder.getRoot(), "boxRewardModel-DensityCertaintyPostRewardAproxLogTool_1.txt").length() > 0);
        // The behaviour learned with its objective: the installed parameters score its own
        // fitness, and its error log has a row per stored pair and learning step (1 to 20 pairs,
        // then 20 for the other 22 steps).
        Model behaviour = ModelMap.getInstance().getModel("behaviourModel");
        assertEquals(210, behaviour.getIteration());
        // The stored fitness equals the MSE recomputed from the installed parameters.
        assertEquals(behaviour.getFitness(), MSECoinDistanceSinCosReacher11.calculateMSE(behaviour), 1e-12);
        // The first 20 steps give 1 + ... + 20 = 210 rows, and 20 * 22 = 440 more follow, 650 in
        // all.
        assertEquals(210 + 20 * 22, CoinRun.log(folder.getRoot(), "behaviourModel-IterErrorLogTool_1.txt").size());
        // Its long-term memory keeps networks, as the sine model's does.
        assertFalse(behaviour.getLTMemory().isEmpty());
    }
}
