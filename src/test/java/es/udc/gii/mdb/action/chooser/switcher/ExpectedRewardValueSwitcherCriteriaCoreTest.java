package es.udc.gii.mdb.action.chooser.switcher;

import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.testing.collectcoin.CoinRun;
import es.udc.gii.mdb.util.testing.collectcoin.CollectCoinWithDoorScenario;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core of fileconf/collectCoinSwitcher.xml against the simulated coin robot (no window, logs
 * in a temporary folder): no reward comes, so the behaviour (fileconf/collectCoinActions.txt) acts
 * while the unrewarded chain is at most 3 long, then the exploratory chooser for its 10
 * iterations, then the behaviour again from the next line of its file.
 */
public class ExpectedRewardValueSwitcherCriteriaCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void behaviourThenTheExploratoryBudgetThenBehaviour() throws Exception {
        CoinRun.start("fileconf/collectCoinSwitcher.xml", new CollectCoinWithDoorScenario(),
                "fileconf/collectCoinWithDoorScenario.xml", folder.getRoot());
        MDBCore core = MDBCore.getInstance();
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
        List<String> best = CoinRun.log(folder.getRoot(), "ReachTheBallExplorationChooser-ExplorationBestCriteriaLogTool_1.txt");
        assertEquals(10, best.size());
        for (int i = 0; i < 10; i++) {
            String[] fields = best.get(i).split("\t");
            // logged with the iteration count before the selection
            assertEquals(4 + i, Integer.parseInt(fields[0]));
            assertEquals(actions.get(4 + i), Double.parseDouble(fields[1]), 0);
        }

        // The expected-reward criterion logs each candidate it evaluates (iteration, turn,
        // predicted coin twice, expected reward); the chooser's value is that reward rescaled over
        // the nine candidates.
        List<String> evaluated = CoinRun.log(folder.getRoot(), "ExpectedRewardExplorationCriteria-ExplorationCritLogTool_1.txt");
        List<String> candidates = CoinRun.log(folder.getRoot(), "ReachTheBallExplorationChooser-ExplorationCriteriaLogTool_1.txt");
        assertEquals(90, evaluated.size());
        // Each block of nine rows is one iteration; the two logs line up row by row.
        for (int i = 0; i < 90; i += 9) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (String row : evaluated.subList(i, i + 9)) {
                // Column 9 is the expected reward. Columns 1 to 5 match columns 0 to 4 of the
                // chooser's row.
                double reward = Double.parseDouble(row.split("\t")[9]);
                min = Math.min(min, reward);
                max = Math.max(max, reward);
            }
            for (int k = i; k < i + 9; k++) {
                String[] evaluation = evaluated.get(k).split("\t");
                String[] candidate = candidates.get(k).split("\t");
                for (int f = 0; f < 5; f++) {
                    assertEquals(Double.parseDouble(candidate[f]), Double.parseDouble(evaluation[f + 1]), 0);
                }
                // Min-max rescaling: rewards of 2, 4 and 6 become 0, 0.5 and 1.
                assertEquals((Double.parseDouble(evaluation[9]) - min) / (max - min), Double.parseDouble(candidate[5]), 1e-12);
            }
        }
    }
}
