package es.udc.gii.mdb.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reward-model log tools of boxRewardModel in fileconf/collectCoinCore.xml, writing into a
 * temporary folder, after rewarded traces have made its density model and its sub-goal.
 */
public class RewardModelLogToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Same order as the perception indices in the density test: coinDistance is 2, boxDistance 5,
     * doorDistance 8 and buttonDistance 12.
     */
    private static final String[] IDS = {"coinSinAngle", "coinCosAngle", "coinDistance", "boxSinAngle", "boxCosAngle",
        "boxDistance", "doorSinAngle", "doorCosAngle", "doorDistance", "doorState", "buttonSinAngle", "buttonCosAngle",
        "buttonDistance", "buttonState"};

    private static ActionPerceptionPair pair(double coin, double box, double reward) {
        List<ComponentValue> values = new ArrayList<>();
        for (String id : IDS) {
            // Mode 0 passes real values. The button distance stays fixed at 600.
            double v = id.equals("coinDistance") ? coin : id.equals("boxDistance") ? box : id.equals("buttonDistance") ? 600 : 0.5;
            values.add(ComponentMap.getInstance().getComponent(id).createValue(v, 0));
        }
        ActionPerceptionPair ap = new ActionPerceptionPair();
        ap.setExternalT(new Perception(values));
        // The same perception is used at t and at t+n.
        ap.setExternalTn(new Perception(values));
        ap.setStrategy(new PlainStrategy(new Action(ComponentMap.getInstance().getComponent("motor").createValue(0.3, 0))));
        ap.setSatisfactionTn(new Perception(ComponentMap.getInstance().getComponent("reward").createValue(reward, 0)));
        return ap;
    }

    /**
     * The lines of a log of the model (file _1); its sub-goal model writes the files _2.
     */
    private List<String> log(String tool, int n) throws Exception {
        File f = new File(folder.getRoot(), "boxRewardModel-" + tool + "_" + n + ".txt");
        // A file that was never created reads as empty, just like an empty one.
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void eachToolWritesItsBlockWhenTheModelIsUpdated() throws Exception {
        // Only the literal <folder>logs</folder> is replaced; a config written any other way would
        // log outside the temporary folder.
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/collectCoinCore.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        MDBConfiguration.setConfigurationFilePath(confFile.getPath());
        // Listens on every sensor and actuator port of the configuration so the model's components
        // have something to connect to. The sockets stay open for the rest of the run.
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                new ServerSocket(Integer.parseInt(port.toString()));
            }
        }
        RewardModel rm = new RewardModel();
        // The model's subset is chosen by its position in the list of model ids.
        int index = MDBConfiguration.getInstance().getList("declarativeKnowledge.model.id").indexOf("boxRewardModel");
        rm.configure(MDBConfiguration.getInstance().subset("declarativeKnowledge.model(" + index + ")"));
        assertEquals("boxRewardModel", rm.getID());
        // One 0.1 for every parameter of the representation, so the count always matches the
        // approach.
        List<Double> parameters = Collections.nCopies(rm.getRepresentationApproach().calculateNumberOfParameters(), 0.1);

        // Before any reward the tools that need the density model or a sub-goal write nothing.
        rm.store(pair(500, 500, 0));
        rm.updateModel(parameters, 0.5, 5, 5);
        assertTrue(log("EvaluationMemoryContentLogTool", 1).isEmpty());
        assertTrue(log("RewardModelSubgoalLogTool", 1).isEmpty());
        assertEquals(25 + 2, log("RewardModelAproxFichLogTool", 1).size());
        // The grid file is closed after the update.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(new File("fileconf/rewardGrid.txt").getCanonicalFile(), fd.getCanonicalFile());
        }

        // Five traces towards the box, each rewarded at its end.
        for (int trace = 0; trace < 5; trace++) {
            // Distances shrink by 10 per step, and the reward 1 comes only on the last pair. Each
            // trace is shifted by 3, so trace 2 ends at coin 306 and box 106.
            for (int i = 9; i >= 0; i--) {
                rm.store(pair(300 + 10 * i + 3 * trace, 100 + 10 * i + 3 * trace, i == 0 ? 1 : 0));
            }
        }
        assertTrue(rm.isSubgoalCreated());
        rm.updateModel(parameters, 0.4, 4, 10);
        rm.getChild().updateModel(parameters, 0.4, 4, 10);
        assertFalse(log("EvaluationMemoryContentLogTool", 1).isEmpty());
        List<String> grid = log("DensityCertaintyPostRewardAproxLogTool", 1);
        // The first block ends at the first blank line, and indexOf throws if the file has none.
        List<String> block = grid.subList(0, grid.indexOf(""));
        // Each row of the grid is told apart by its coin, box and button distances (columns 3-5).
        assertEquals(block.size(), block.stream().map(l -> l.split("\t", 3)[2].replaceAll("\t[^\t]*$", "")).distinct().count());
        assertEquals(1, log("RewardModelSubgoalLogTool", 1).size());
        // The sub-goal model logs into its own files: its goal evaluated on its episodes.
        assertFalse(log("GoalEvaluationLogTool", 2).isEmpty());
    }
}
