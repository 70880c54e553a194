package es.udc.gii.mdb.action.chooser.exploration.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.testing.collectcoin.CoinRun;
import es.udc.gii.mdb.util.testing.collectcoin.CollectCoinWithDoorScenario;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core of fileconf/collectCoinTree.xml against the simulated coin robot (no window, logs in a
 * temporary folder): every iteration the expected-reward criterion scores the leaves of the nine
 * predicted paths, predicted by the coin sine and cosine networks that learn from the stored pairs.
 */
public class TreeExplorationChooserCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void leavesAreScoredOnPredictionsOfTheLearningCoinModels() throws Exception {
        CoinRun.start("fileconf/collectCoinTree.xml", new CollectCoinWithDoorScenario(),
                "fileconf/collectCoinWithDoorScenario.xml", folder.getRoot());
        for (int i = 0; i < 10; i++) {
            MDBCore.getInstance().iterate();
        }

        // One row per leaf (a turn followed by two straight moves) and iteration.
        List<String> leaves = CoinRun.log(folder.getRoot(), "ExpectedRewardExplorationCriteria-ExplorationCritLogTool_1.txt");
        // Ten iterations of nine leaves give 90 rows.
        assertEquals(90, leaves.size());
        // Unlearned networks predict a sine and a cosine of 0 for every leaf; learned ones tell the
        // turns apart.
        Set<String> sines = new HashSet<>();
        Set<String> cosines = new HashSet<>();
        // Rows 81 to 89 are the nine leaves of the last iteration, counted from 0, so the last is
        // 9.
        for (String row : leaves.subList(81, 90)) {
            String[] fields = row.split("\t");
            assertEquals("9", fields[0]);
            sines.add(fields[3]);
            cosines.add(fields[4]);
        }
        // The failure message shows the set of sines.
        assertTrue(sines.toString(), sines.size() > 1 && cosines.size() > 1);
    }
}
