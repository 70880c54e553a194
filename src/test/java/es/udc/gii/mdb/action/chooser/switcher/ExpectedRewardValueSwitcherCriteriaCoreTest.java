package es.udc.gii.mdb.action.chooser.switcher;

import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobot;
import es.udc.gii.mdb.util.testing.collectcoin.CollectCoinWithDoorScenario;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * The core of fileconf/collectCoinSwitcher.xml against the simulated coin robot (no window): no
 * reward comes, so the behaviour (fileconf/collectCoinActions.txt) acts while the unrewarded chain
 * is at most 3 long, then the exploratory chooser for its 10 iterations, then the behaviour again
 * from the next line of its file.
 */
public class ExpectedRewardValueSwitcherCriteriaCoreTest {

    @Test
    public void behaviourThenTheExploratoryBudgetThenBehaviour() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/collectCoinSwitcher.xml");
        CollectCoinWithDoorScenario scenario = new CollectCoinWithDoorScenario();
        scenario.configure(new XMLConfiguration("fileconf/collectCoinWithDoorScenario.xml"));
        Thread robot = new Thread((CoinCollectorRobot) scenario.getScenarioObjects().get("robot"));
        robot.setDaemon(true);
        robot.start();
        MDBCore core = MDBCore.getInstance();
        core.configure();
        List<Double> actions = new ArrayList<>();
        core.addObserver((o, arg) -> actions.add(core.getAp().getStrategy().get(0).getValue()));
        for (int i = 0; i < 16; i++) {
            core.iterate();
        }

        List<String> file = Files.readAllLines(new File("fileconf/collectCoinActions.txt").toPath());
        List<Double> behaviour = new ArrayList<>(actions.subList(0, 4));
        behaviour.addAll(actions.subList(14, 16));
        for (int i = 0; i < 6; i++) {
            assertEquals(Double.parseDouble(file.get(i).split("\t")[1]), behaviour.get(i), 0);
        }
        String name = "ReachTheBallExplorationChooser-ExplorationBestCriteriaLogTool";
        int last = new File("logs").list((dir, f) -> f.startsWith(name)).length;
        List<String> best = Files.readAllLines(new File("logs", name + "_" + last + ".txt").toPath());
        assertEquals(10, best.size());
        for (int i = 0; i < 10; i++) {
            String[] fields = best.get(i).split("\t");
            // logged with the iteration count before the selection
            assertEquals(4 + i, Integer.parseInt(fields[0]));
            assertEquals(actions.get(4 + i), Double.parseDouble(fields[1]), 0);
        }
    }
}
