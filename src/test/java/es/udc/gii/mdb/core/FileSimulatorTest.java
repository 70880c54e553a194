package es.udc.gii.mdb.core;

import static org.junit.Assert.assertEquals;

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
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/fileSimulator.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>")
                .replace("<cycles>40</cycles>", "<cycles>3</cycles>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));

        MDBCore.main(new String[]{confFile.getPath()});

        List<String> replay = Files.readAllLines(Paths.get("fileconf/replay.txt"));
        List<String> actions = Files.readAllLines(Paths.get("fileconf/exp1k.txt"));
        List<ActionPerceptionPair> pairs = MDBCore.getInstance().getGlobalEpisodicBuffer().getContent();
        assertEquals(3, pairs.size());
        for (int i = 0; i < 3; i++) {
            // Each iteration reads one line at t and the next at t+n.
            String[] t = replay.get(2 * i).split("\t");
            String[] tn = replay.get(2 * i + 1).split("\t");
            assertEquals(Double.parseDouble(t[0]), pairs.get(i).getExternalT().get(0).getValue(), 0);
            assertEquals(Double.parseDouble(tn[1]), pairs.get(i).getExternalTn().get(1).getValue(), 0);
            assertEquals(Double.parseDouble(actions.get(i).split("\t")[1]), pairs.get(i).getStrategy().get(0).getValue(), 0);
        }
    }
}
