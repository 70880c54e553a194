package es.udc.gii.mdb.action.chooser.exploration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.testing.collectcoin.CoinRun;
import es.udc.gii.mdb.util.testing.collectcoin.RandomReachCoinsScenario;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core of fileconf/reachCoinExploration.xml against the simulated coin robot of
 * fileconf/reachCoinScenario.xml (no window, logs in a temporary folder): every iteration the
 * exploration logs get the nine candidates (turn, coin sine, cosine and distance predicted by the
 * learning models, criterion value) and the chosen one, which is the best valued and the turn the
 * robot makes.
 */
public class ReachTheBallExplorationChooserCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logsHoldTheCandidatesAndTheBestIsExecuted() throws Exception {
        CoinRun.start("fileconf/reachCoinExploration.xml", new RandomReachCoinsScenario(),
                "fileconf/reachCoinScenario.xml", folder.getRoot());
        MDBCore core = MDBCore.getInstance();
        List<Double> actions = new ArrayList<>();
        // The test relies on one notification per iteration, so actions.get(i) is the turn
        // executed in iteration i.
        core.addObserver((o, arg) -> actions.add(core.getAp().getStrategy().get(0).getValue()));
        for (int i = 0; i < 3; i++) {
            core.iterate();
        }

        List<String> candidates = CoinRun.log(folder.getRoot(), "ReachTheBallExplorationChooser-ExplorationCriteriaLogTool_1.txt");
        List<String> best = CoinRun.log(folder.getRoot(), "ReachTheBallExplorationChooser-ExplorationBestCriteriaLogTool_1.txt");
        // Nine candidates per iteration over three iterations give 27 rows; the best log has one
        // row per iteration.
        assertEquals(27, candidates.size());
        assertEquals(3, best.size());
        Set<String> sines = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String chosen = null;
            // -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE is positive and
            // would be above any negative criterion value.
            double max = -Double.MAX_VALUE;
            for (String row : candidates.subList(9 * i, 9 * i + 9)) {
                String[] fields = row.split("\t");
                assertEquals(i, Integer.parseInt(fields[0]));
                assertEquals(6, fields.length);
                // Only the third iteration is checked, after two learning steps.
                if (i == 2) {
                    sines.add(fields[2]);
                }
                // The strict comparison keeps the first of equally valued candidates, which the
                // best log must match.
                if (Double.parseDouble(fields[5]) > max) {
                    max = Double.parseDouble(fields[5]);
                    chosen = row;
                }
            }
            assertEquals(chosen, best.get(i));
            // A delta of 0 requires the logged turn to equal the executed one exactly.
            assertEquals(actions.get(i), Double.parseDouble(chosen.split("\t")[1]), 0);
        }
        // After two learning steps the sine network predicts a different coin for each turn.
        assertEquals(sines.toString(), 9, sines.size());
    }
}
