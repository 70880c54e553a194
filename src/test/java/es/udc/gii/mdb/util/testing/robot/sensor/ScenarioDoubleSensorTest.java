/*
 * Checks that a ScenarioDoubleSensor configured with the id echo copies the value last set on the
 * MDB actuator echo onto the MDB sensor echo. The test writes a temporary MDB configuration
 * holding one sensor and one actuator with that id, each on its own free local port. It points
 * MDBConfiguration at the file and configures both MDB ends from its subsets. Then it sets one
 * value, calls sense once and reads the value back.
 */
package es.udc.gii.mdb.util.testing.robot.sensor;

import static org.junit.Assert.assertEquals;

import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sensor sends the MDB, on its sensor, the value the MDB wrote on its actuator of the same id.
 */
public class ScenarioDoubleSensorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Port 0 lets the operating system choose a free port; the socket closes on return, so the
     * port is free for the component configured below.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void valueWrittenOnTheActuatorIsSensed() throws Exception {
        // The %d takes the port. Both components share the id and the same value ranges, so the
        // value read on the sensor can be compared directly with the one written.
        String component = "<id>echo</id><port>%d</port><minVal>0</minVal><maxVal>2</maxVal>"
                + "<normMinVal>0</normMinVal><normMaxVal>1</normMaxVal>";
        File xml = folder.newFile("mdb.xml");
        Files.write(xml.toPath(), ("<mdb><sensors><sensor>" + String.format(component, freePort())
                + "</sensor></sensors><actuators><actuator>" + String.format(component, freePort())
                + "</actuator></actuators></mdb>").getBytes("UTF-8"));
        // This must come before anything below reads MDBConfiguration, so that the sensor and both
        // components see the file just written.
        MDBConfiguration.setConfigurationFilePath(xml.getPath());
        BaseConfiguration conf = new BaseConfiguration();
        conf.setProperty("id", "echo");
        ScenarioDoubleSensor sensor = new ScenarioDoubleSensor();
        sensor.configure(conf);

        Actuator actuator = new Actuator();
        actuator.configure(MDBConfiguration.getInstance().subset("actuators.actuator"));
        Sensor mdbSensor = new Sensor();
        mdbSensor.configure(MDBConfiguration.getInstance().subset("sensors.sensor"));
        actuator.setValue(actuator.createValue(1.25, 0));
        // The argument is null; the value has to arrive through the MDB components configured
        // above.
        sensor.sense(null);
        // A tolerance of 0 demands the exact value that was written.
        assertEquals(1.25, mdbSensor.getValue().getValue(), 0);
    }
}
