package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.XMLConfiguration;

/**
 * A shipped core run of the coin robot without a window: the robot of the scenario runs in a
 * daemon thread and the core is configured from a copy of the MDB configuration whose logs go to
 * the given folder.
 */
public class CoinRun {

    public static CoinCollectorRobot start(String mdbConf, CoinScenario scenario, String scenarioConf, File logs)
            throws Exception {
        // Only the literal <folder>logs</folder> is redirected.
        String conf = new String(Files.readAllBytes(Paths.get(mdbConf)), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + logs + "</folder>");
        File confFile = new File(logs, "mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        // The configuration path is set before the scenario is configured and before the core is
        // configured, which reads it.
        MDBConfiguration.setConfigurationFilePath(confFile.getPath());
        scenario.configure(new XMLConfiguration(scenarioConf));
        CoinCollectorRobot robot = (CoinCollectorRobot) scenario.getScenarioObjects().get("robot");
        Thread thread = new Thread(robot);
        // As a daemon, the robot thread does not keep the JVM alive once the caller returns.
        thread.setDaemon(true);
        thread.start();
        MDBCore.getInstance().configure();
        return robot;
    }

    /**
     * The rows of a log of the folder, without the blank ones.
     */
    public static List<String> log(File logs, String name) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(new File(logs, name).toPath()));
        // Blank lines separating blocks are dropped so the size counts rows only.
        lines.removeIf(String::isEmpty);
        return lines;
    }
}
