package es.udc.gii.mdb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core started with the shipped FileSimulator configuration: the perceptions come from the
 * replayed file and the actions from the actions file.
 */
public class FileSimulatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void perceptionsAndActionsComeFromTheReplayedFiles() throws Exception {
        // The distance model also logs its outputs on the rows of a file of inputs and targets.
        File grid = folder.newFile("grid.txt");
        // A single tab-separated row of inputs and targets for the inserted log tool.
        Files.write(grid.toPath(), "1.5\t0.5\t1\t1.4\t0.4\t1\n".getBytes("UTF-8"));
        // The log tool is inserted before the folder replacement, so its logs folder is redirected
        // to the temporary folder too. Cycles drop from 40 to 3. If a searched string is missing
        // from the shipped file, that edit silently does nothing.
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/fileSimulator.xml")), "UTF-8")
                .replaceFirst("</memory>", "</memory><log><class>es.udc.gii.mdb.util.log.ModelAproxFichLogTool</class>"
                        + "<folder>logs</folder><iterations>1</iterations><File>" + grid + "</File></log>")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>")
                .replace("<cycles>40</cycles>", "<cycles>3</cycles>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));

        MDBCore.main(new String[]{confFile.getPath()});

        List<String> replay = Files.readAllLines(Paths.get("fileconf/replay.txt"));
        List<String> actions = Files.readAllLines(Paths.get("fileconf/exp1k.txt"));
        List<ActionPerceptionPair> pairs = MDBCore.getInstance().getGlobalEpisodicBuffer().getContent();
        // Three cycles store three pairs.
        assertEquals(3, pairs.size());
        for (int i = 0; i < 3; i++) {
            // Each iteration reads one line at t and the next at t+n.
            String[] t = replay.get(2 * i).split("\t");
            String[] tn = replay.get(2 * i + 1).split("\t");
            assertEquals(Double.parseDouble(t[0]), pairs.get(i).getExternalT().get(0).getValue(), 0);
            assertEquals(Double.parseDouble(tn[1]), pairs.get(i).getExternalTn().get(1).getValue(), 0);
            // The action of iteration i is column 1 of line i of the actions file.
            assertEquals(Double.parseDouble(actions.get(i).split("\t")[1]), pairs.get(i).getStrategy().get(0).getValue(), 0);
        }
        // One row and two blank lines per update; the file is closed after each.
        assertEquals(3 * 3, Files.readAllLines(new File(folder.getRoot(), "distanceModel-ModelAproxFichLogTool_1.txt").toPath()).size());
        // /proc/self/fd lists the open descriptors of this JVM on Linux; none may point at the
        // grid file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(grid.getCanonicalFile(), fd.getCanonicalFile());
        }
    }
}
