package es.udc.gii.mdb.action.chooser.exploration;

import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobot;
import es.udc.gii.mdb.util.testing.collectcoin.RandomReachCoinsScenario;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * The core of fileconf/reachCoinExploration.xml against the simulated coin robot of
 * fileconf/reachCoinScenario.xml (no window): every iteration the exploration logs get the nine
 * candidates (turn, predicted coin sine, cosine and distance, criterion value) and the chosen
 * one, which is the best valued and the turn the robot makes.
 */
public class ReachTheBallExplorationChooserCoreTest {

    /**
     * Lines of the newest log of the given tool (the logs of a tool are numbered from 1), without
     * the blank ones.
     */
    private static List<String> log(String name) throws Exception {
        int last = new File("logs").list((dir, file) -> file.startsWith(name)).length;
        List<String> lines = new ArrayList<>(Files.readAllLines(new File("logs", name + "_" + last + ".txt").toPath()));
        lines.removeIf(String::isEmpty);
        return lines;
    }

    @Test
    public void logsHoldTheCandidatesAndTheBestIsExecuted() throws Exception {
        MDBConfiguration.setConfigurationFilePath("fileconf/reachCoinExploration.xml");
        RandomReachCoinsScenario scenario = new RandomReachCoinsScenario();
        scenario.configure(new XMLConfiguration("fileconf/reachCoinScenario.xml"));
        Thread robot = new Thread((CoinCollectorRobot) scenario.getScenarioObjects().get("robot"));
        robot.setDaemon(true);
        robot.start();
        MDBCore core = MDBCore.getInstance();
        core.configure();
        List<Double> actions = new ArrayList<>();
        core.addObserver((o, arg) -> actions.add(core.getAp().getStrategy().get(0).getValue()));
        for (int i = 0; i < 3; i++) {
            core.iterate();
        }

        List<String> candidates = log("ReachTheBallExplorationChooser-ExplorationCriteriaLogTool");
        List<String> best = log("ReachTheBallExplorationChooser-ExplorationBestCriteriaLogTool");
        assertEquals(27, candidates.size());
        assertEquals(3, best.size());
        for (int i = 0; i < 3; i++) {
            String chosen = null;
            double max = -Double.MAX_VALUE;
            for (String row : candidates.subList(9 * i, 9 * i + 9)) {
                String[] fields = row.split("\t");
                assertEquals(i, Integer.parseInt(fields[0]));
                assertEquals(6, fields.length);
                if (Double.parseDouble(fields[5]) > max) {
                    max = Double.parseDouble(fields[5]);
                    chosen = row;
                }
            }
            assertEquals(chosen, best.get(i));
            assertEquals(actions.get(i), Double.parseDouble(chosen.split("\t")[1]), 0);
        }
    }
}
