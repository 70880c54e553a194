/*
 * Starts a socket simulator in a daemon thread on four free local ports (two inputs, one output,
 * one satisfaction) and drives it through core Sensor and Actuator components that connect as its
 * clients. One test replays tab-separated files named in a generated XML file and checks the rows
 * come back in order and then wrap around. The other test configures a function simulator and
 * checks each satisfaction against a closed formula of the two inputs. exchange fixes the order of
 * calls in each iteration: read both inputs, write the output, then read the satisfaction.
 */
package es.udc.gii.mdb.simulation;

import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.Component;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.simulation.configuration.SimulationConfig;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

/**
 * The socket simulators against the core's sensors and actuator on free local ports.
 */
public class SimulationTest {

    /**
     * Binding port 0 makes the OS choose a free port; the socket is closed straight away so the
     * simulator can bind it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Adding the same key twice builds a two-item list, so the inputs keep the order of ports[0]
     * and ports[1]; the ports are stored as strings.
     */
    private static BaseConfiguration ports(int[] ports) {
        BaseConfiguration conf = new BaseConfiguration();
        conf.addProperty("inputs.input", "" + ports[0]);
        conf.addProperty("inputs.input", "" + ports[1]);
        conf.addProperty("outputs.output", "" + ports[2]);
        conf.addProperty("satisfactions.satisfaction", "" + ports[3]);
        return conf;
    }

    /**
     * The simulator opens each port only after the previous one is accepted, so the client retries.
     */
    private static <C extends Component> C connect(C component, int port) throws Exception {
        // Each component gets a real range of [-2, 2] mapped onto [0, 1], and an id built from its
        // port, so the four ids differ.
        BaseConfiguration conf = new BaseConfiguration();
        conf.setProperty("id", "c" + port);
        conf.setProperty("port", port);
        conf.setProperty("minVal", -2);
        conf.setProperty("maxVal", 2);
        conf.setProperty("normMinVal", 0);
        conf.setProperty("normMaxVal", 1);
        // Up to 101 attempts, 50 ms apart, which is about 5 seconds; the last failure is rethrown
        // instead of swallowed.
        for (int i = 0; ; i++) {
            try {
                component.configure(conf);
                return component;
            } catch (MDBRuntimeException ex) {
                if (i == 100) {
                    throw ex;
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Reads inputs, writes an output and reads the satisfaction, iterations times.
     */
    private static double[][] exchange(int[] ports, int iterations) throws Exception {
        Sensor x1 = connect(new Sensor(), ports[0]);
        Sensor x2 = connect(new Sensor(), ports[1]);
        Actuator output = connect(new Actuator(), ports[2]);
        Sensor satisfaction = connect(new Sensor(), ports[3]);
        double[][] rows = new double[iterations][];
        for (int i = 0; i < iterations; i++) {
            // The third slot starts at 0 and is filled only after the output is sent, because the
            // simulator answers the satisfaction after it receives the action.
            rows[i] = new double[]{x1.getValue().getValue(), x2.getValue().getValue(), 0};
            // Normalised 0.5 is the middle of [0, 1], which is real 0 on the [-2, 2] range.
            output.setValue(output.createValue(0.5, 1));
            rows[i][2] = satisfaction.getValue().getValue();
        }
        return rows;
    }

    private static void startDaemon(Runnable r) {
        // As a daemon, the simulator thread does not keep the JVM running after the tests finish.
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void filesAreReplayedCyclicallyFromTheConfigurationStart() throws Exception {
        int[] ports = {freePort(), freePort(), freePort(), freePort()};
        File data = File.createTempFile("simulation", ".txt");
        // The first file holds two rows and the second one row; the third column of each row is
        // the satisfaction returned for it.
        Files.write(data.toPath(), "0.1\t0.2\t1.5\n-0.3\t0.4\t-2.5\n".getBytes());
        File data2 = File.createTempFile("simulation", ".txt");
        Files.write(data2.toPath(), "0.7\t0.8\t0.9\n".getBytes());
        File xml = File.createTempFile("simulation", ".xml");
        Files.write(xml.toPath(), ("<configuration><simulation>"
                + "<class>es.udc.gii.mdb.simulation.SimulationWithFiles</class>"
                + "<inputs><input>" + ports[0] + "</input><input>" + ports[1] + "</input></inputs>"
                + "<outputs><output>" + ports[2] + "</output></outputs>"
                + "<satisfactions><satisfaction>" + ports[3] + "</satisfaction></satisfactions>"
                + "<files><file>" + data.getAbsolutePath() + "</file><file>" + data2.getAbsolutePath() + "</file></files>"
                + "</simulation></configuration>").getBytes());
        // The simulator reads its whole setup, including its class, ports and files, from the XML
        // path given as its argument.
        startDaemon(() -> SimulationConfig.main(new String[]{xml.getAbsolutePath()}));

        // The rows of both files, in order, then the first row again.
        double[][] rows = exchange(ports, 4);
        assertEquals(0.1, rows[0][0], 0);
        assertEquals(0.2, rows[0][1], 0);
        assertEquals(1.5, rows[0][2], 0);
        assertEquals(-0.3, rows[1][0], 0);
        assertEquals(-2.5, rows[1][2], 0);
        assertEquals(0.7, rows[2][0], 0);
        assertEquals(0.9, rows[2][2], 0);
        // The fourth iteration wraps back to the first row of the first file.
        assertEquals(0.1, rows[3][0], 0);
    }

    @Test
    public void functionSamplesGiveTheirSatisfaction() throws Exception {
        int[] ports = {freePort(), freePort(), freePort(), freePort()};
        final SimulationWithFunctions simulation = new SimulationWithFunctions();
        PrintStream out = System.out;
        // The simulator's console output during configure is discarded; the finally block restores
        // System.out even if configure throws.
        System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            simulation.configure(ports(ports));
        } finally {
            System.setOut(out);
        }
        startDaemon(simulation);

        for (double[] row : exchange(ports, 3)) {
            double x1 = row[0], x2 = row[1];
            // For example, x1 = x2 makes x2² - x1² zero, so the expected satisfaction is 0
            // whatever the exponential factor.
            assertEquals(2.75 * (x2 * x2 - x1 * x1) * 20 * Math.exp(-10 * (x1 * x1 + x2 * x2)), row[2], 1e-12);
        }
    }
}
