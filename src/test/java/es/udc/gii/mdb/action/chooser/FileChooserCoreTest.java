package es.udc.gii.mdb.action.chooser;

import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.MockRobot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * The core of fileconf/mockRobotFile.xml against the socket MockRobot: its FileChooser sends the
 * actions of fileconf/mockRobotActions.txt to the robot's actuator, one line per iteration, from
 * its first line again once the file is over.
 */
public class FileChooserCoreTest {

    private final PrintStream stdout = System.out;

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    @Test
    public void robotGetsTheActionsOfTheFileInOrder() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so each line the MockRobot prints reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        Thread robot = new Thread(() -> MockRobot.main(new String[0]));
        // Daemon, so the robot thread left waiting on its sockets does not keep the JVM alive.
        robot.setDaemon(true);
        robot.start();
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotFile.xml");
        MDBCore core = MDBCore.getInstance();
        core.configure();
        // 31 iterations: the 30 lines of the file plus one past its end.
        for (int i = 0; i < 31; i++) {
            core.iterate();
        }
        assertTrue(printed.toString(), printed.toString().startsWith("1\t1.0\n2\t3.0\n3\t5.0\n"));
        // past the 30 lines of the file its actions start again
        assertTrue(printed.toString(), printed.toString().contains("\n30\t11.0\n31\t1.0\n"));
    }
}
