/*
 * Runs MockRobot in a daemon thread, copies everything written to System.out into a buffer, and
 * points the configuration at a copy of the cycle file that logs into a temporary folder and runs
 * 100 cycles. startRobot returns only once the sensor and actuator maps can be built. The first
 * test does one read, act and read sequence by hand. The second runs the whole core and checks
 * each stored pair against a separately loaded network, the printed action, the satisfaction
 * formula and the accomplished flag. Both tests share one robot and one buffer, so assertPrinted
 * searches all output printed so far.
 */
package es.udc.gii.mdb.util.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.SensorMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The socket MockRobot (its fixed ports on localhost) against the core's sensors and actuators,
 * and against the core's run of the shipped cognitive cycle configuration (logs in a temporary
 * folder). Each test runs whole iterations of the robot.
 */
public class MockRobotTest {

    /**
     * A class rule, so the folder exists during the static setup and stays for both tests.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects console output for the whole class; it is static because the static setup installs
     * the stream that writes into it.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startRobot() throws Exception {
        final PrintStream out = System.out;
        // Overrides the three-argument write so each byte range goes both to the real console and
        // to printed.
        System.setOut(new PrintStream(out) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                printed.write(b, off, len);
            }
        });
        Thread robot = new Thread(() -> MockRobot.main(new String[0]));
        robot.setDaemon(true);
        robot.start();
        String conf = new String(Files.readAllBytes(Paths.get("fileconf/mockRobotCycle.xml")), "UTF-8")
                .replace("<folder>logs</folder>", "<folder>" + folder.getRoot() + "</folder>")
                // 100 cycles: some reach distance 0.30 or less, where MockRobot reports accomplished.
                .replace("<cycles>20</cycles>", "<cycles>100</cycles>");
        File confFile = folder.newFile("mdb.xml");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        MDBConfiguration.setConfigurationFilePath(confFile.getPath());
        // Retries every 100 ms, with no limit, until both maps build without MDBRuntimeException,
        // which is taken to mean the robot's ports accept connections.
        while (true) {
            try {
                SensorMap.getInstance();
                ActuatorMap.getInstance();
                return;
            } catch (MDBRuntimeException ex) {
                Thread.sleep(100);
            }
        }
    }

    private static void assertPrinted(double action) {
        // The multiline pattern needs a whole line made of digits, a tab and the action in
        // Double.toString form, for example "7\t0.25"; on failure the assertion message is the
        // captured output.
        assertTrue(printed.toString(), Pattern.compile("(?m)^\\d+\\t" + Pattern.quote(Double.toString(action)) + "$")
                .matcher(printed.toString()).find());
    }

    private static void assertSatisfaction(double distanceTn, double angleTn, double satisfaction) {
        // Expected satisfaction is e^-distance + e^-|angle|; for example, distance 0 and angle 0
        // give 2.
        assertEquals(Math.exp(-distanceTn) + Math.exp(-Math.abs(angleTn)), satisfaction, 1e-12);
    }

    @Test
    public void clientGetsReadingsAndActionIsPrinted() {
        SensorMap sensors = SensorMap.getInstance();
        double distance = sensors.getComponent("distance").getValue().getValue();
        double angle = sensors.getComponent("angle").getValue().getValue();
        // Readings at t must lie in distance [0, 3) and angle [-2.5, 2.5).
        assertTrue(distance >= 0 && distance < 3 && angle >= -2.5 && angle < 2.5);

        Actuator angular = ActuatorMap.getInstance().getComponent("angular");
        // Second argument 0 marks 0.25 as a real value, which is the number the robot is expected
        // to print.
        angular.setValue(angular.createValue(0.25, 0));

        // Readings taken after the action are the values at t+n that the satisfaction and
        // accomplished sensors refer to.
        double distanceTn = sensors.getComponent("distance").getValue().getValue();
        double angleTn = sensors.getComponent("angle").getValue().getValue();
        assertEquals(0.0, sensors.getComponent("visible").getValue().getValue(), 0);
        assertSatisfaction(distanceTn, angleTn, sensors.getComponent("satisfaction").getValue().getValue());
        // accomplished is 1 exactly when the distance after the action is at most 0.30.
        assertEquals(distanceTn <= 0.30 ? 1 : 0, sensors.getComponent("accomplished").getValue().getValue(), 0);
        assertPrinted(0.25);
    }

    @Test
    public void coreActsThroughTheBehaviourOfTheCycleAndReadsAccomplished() throws Exception {
        // A separate copy of the behaviour's network, loaded from the same file, so each action
        // can be recomputed from its inputs.
        ANN network = new ANN("fileconf/mlp-2-3-1.xml");
        MDBCore core = MDBCore.getInstance();
        core.configure();
        List<Boolean> accomplished = new ArrayList<>();
        // The observer records isTaskAccomplished at every notification; the test expects one
        // notification per stored pair, so entry i matches pair i.
        core.addObserver((o, arg) -> accomplished.add(core.isTaskAccomplished()));
        core.run();
        List<ActionPerceptionPair> pairs = core.getGlobalEpisodicBuffer().getContent();
        for (int i = 0; i < pairs.size(); i++) {
            ActionPerceptionPair app = pairs.get(i);
            double[] inputs = {app.getExternalT().get(0).getNormalizedValue(), app.getExternalT().get(1).getNormalizedValue()};
            // The actuator's normalised value is the network's output for the perception at t.
            assertEquals(network.calculateOutputs(inputs)[0], app.getStrategy().get(0).getNormalizedValue(), 1e-12);
            assertPrinted(app.getStrategy().get(0).getValue());
            assertSatisfaction(app.getExternalTn().get(0).getValue(), app.getExternalTn().get(1).getValue(),
                    app.getSatisfactionTn().get(0).getValue());
            // Compared with the real distance at t+n, using the same 0.30 threshold as the first
            // test.
            assertEquals(app.getExternalTn().get(0).getValue() <= 0.30, accomplished.get(i));
        }
        // 100 cycles give 100 pairs.
        assertEquals(100, pairs.size());
        assertTrue(accomplished.contains(true));
    }
}
