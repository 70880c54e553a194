package es.udc.gii.mdb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.testing.MockRobot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core started from the shipped MockRobot configuration against the socket MockRobot, with its
 * logs written to a temporary folder and 10 cycles.
 */
public class MDBCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsAgainstTheRobotUntilItsTerminationCondition() throws Exception {
        // A daemon thread does not keep the JVM alive once the test ends.
        Thread robot = new Thread(() -> MockRobot.main(new String[0]));
        robot.setDaemon(true);
        robot.start();
        // The logs go to the temporary folder and the run shortens from 30 cycles to 10. Each
        // replace only works if the shipped file holds that exact text.
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/mockRobotModels.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>")
                .replace("<cycles>30</cycles>", "<cycles>10</cycles>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));

        // The test relies on main returning only once the termination condition holds, which the
        // assertions below check.
        MDBCore.main(new String[]{confFile.getPath()});

        MDBCore core = MDBCore.getInstance();
        assertTrue(core.getFinished());
        assertEquals(10, core.getIterations());
        List<ActionPerceptionPair> pairs = core.getGlobalEpisodicBuffer().getContent();
        assertEquals(10, pairs.size());
        // MockRobot's satisfaction is e^-d + e^-|a| of the perception at t+n.
        ActionPerceptionPair last = core.getAp();
        double d = last.getExternalTn().get(0).getValue();
        double a = last.getExternalTn().get(1).getValue();
        assertEquals(Math.exp(-d) + Math.exp(-Math.abs(a)), last.getSatisfactionTn().get(0).getValue(), 1e-9);
        // The satisfaction model's memory keeps every one of the ten pairs.
        assertEquals(10, ModelMap.getInstance().getModel("satisfactionModel").getMemory().getContentSize());

        // Logged on the multiples of each tool's iterations: every cycle, and every 5 cycles.
        List<String> rewards = Files.readAllLines(new File(folder.getRoot(), "mdb-MDBRewardLogTool_1.txt").toPath());
        assertEquals(10, rewards.size());
        List<String> goals = Files.readAllLines(new File(folder.getRoot(), "mdb-MDBGoalAccomplishedLogTool_1.txt").toPath());
        // A tool logging every 5 cycles writes at cycles 5 and 10.
        assertEquals(2, goals.size());
        assertTrue(goals.get(1).startsWith("10\t"));
        // One line per learning step of the distance model, its first column the generations run.
        List<String> r2 = Files.readAllLines(new File(folder.getRoot(), "distanceModel-R2LogTool_1.txt").toPath());
        assertEquals(10, r2.size());
        // The tenth row of the learning-step log starts with 50.
        assertTrue(r2.get(9).startsWith("50\t"));
    }
}
