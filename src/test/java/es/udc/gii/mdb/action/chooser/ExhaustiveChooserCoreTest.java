package es.udc.gii.mdb.action.chooser;

import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.MockRobot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The core of fileconf/mockRobotModels.xml against the socket MockRobot: its ExhaustiveChooser
 * tries the actions 1 to 21; the models keep their initial (zero) weights, so every action
 * predicts the same satisfaction and the lowest one is sent.
 */
public class ExhaustiveChooserCoreTest {

    @Test
    public void robotGetsTheLowestOfEquallySatisfyingActions() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Thread robot = new Thread(() -> MockRobot.main(new String[0]));
        robot.setDaemon(true);
        robot.start();
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotModels.xml");
        MDBCore core = MDBCore.getInstance();
        core.configure();
        core.iterate();
        core.iterate();
        assertTrue(printed.toString(), printed.toString().startsWith("1\t1.0\n2\t1.0\n"));
    }
}
