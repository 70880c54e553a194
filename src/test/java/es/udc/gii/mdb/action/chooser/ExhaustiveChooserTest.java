/*
 * Checks that ExhaustiveChooser still returns a strategy when the satisfaction sensor's range is
 * [-2, 0], so that no satisfaction can be positive. The configuration text is edited, written to a
 * temporary file and installed before the chooser is built or configured, so every later read sees
 * the edited copy.
 */
package es.udc.gii.mdb.action.chooser;

import static org.junit.Assert.assertNotNull;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exhaustive chooser on the models of fileconf/mockRobotModels.xml, with a satisfaction
 * sensor from -2 to 0 (logs in a temporary folder); the robot ports are only bound.
 */
public class ExhaustiveChooserTest {

    /**
     * Static, so the sockets stay referenced and their ports stay bound while the test runs.
     */
    private static final List<ServerSocket> ROBOT = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void choosesAStrategyWhenNoSatisfactionIsPositive() throws Exception {
        // Both replacements match exact text. If the file's wording differs they change nothing,
        // and the test runs on the original range and log folder.
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/mockRobotModels.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>")
                .replace("<id>satisfaction</id><port>10032</port><minVal>0</minVal><maxVal>2</maxVal>",
                        "<id>satisfaction</id><port>10032</port><minVal>-2</minVal><maxVal>0</maxVal>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        MDBConfiguration.setConfigurationFilePath(confFile.getPath());
        // Each port of every sensor and actuator is bound in configuration order. A port already
        // in use makes ServerSocket throw, and the test fails.
        for (String key : new String[] {"sensors.sensor.port", "actuators.actuator.port"}) {
            for (Object port : MDBConfiguration.getInstance().getList(key)) {
                ROBOT.add(new ServerSocket(Integer.parseInt(port.toString())));
            }
        }
        BaseConfiguration chooserConf = new BaseConfiguration();
        chooserConf.setProperty("satisfactionSensor", "satisfaction");
        chooserConf.setProperty("satisfactionModel", "satisfactionModel");
        chooserConf.setProperty("actuator", "angular");
        ExhaustiveChooser chooser = new ExhaustiveChooser();
        chooser.configure(chooserConf);

        ActionPerceptionPair ap = new ActionPerceptionPair();
        ap.setExternalT(new Perception(ComponentMap.getInstance().getComponent("distance").createValue(1, 0),
                ComponentMap.getInstance().getComponent("angle").createValue(0.5, 0)));
        // Only a non-null strategy is required, not a particular one.
        assertNotNull(chooser.selectStrategy(ap));
    }
}
