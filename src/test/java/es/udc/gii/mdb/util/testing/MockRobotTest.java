package es.udc.gii.mdb.util.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycle;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.SensorMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The socket MockRobot (its fixed ports on localhost) against the core's sensors, actuators and
 * cognitive cycle. Each test runs one whole iteration of the robot.
 */
public class MockRobotTest {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startRobot() throws Exception {
        final PrintStream out = System.out;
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
        MDBConfiguration.setConfigurationFilePath("src/test/resources/mockrobot.xml");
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
        assertTrue(printed.toString(), Pattern.compile("(?m)^\\d+\\t" + Pattern.quote(Double.toString(action)) + "$")
                .matcher(printed.toString()).find());
    }

    private static void assertSatisfaction(double distanceTn, double angleTn, double satisfaction) {
        assertEquals(Math.exp(-distanceTn) + Math.exp(-Math.abs(angleTn)), satisfaction, 1e-12);
    }

    @Test
    public void clientGetsReadingsAndActionIsPrinted() {
        SensorMap sensors = SensorMap.getInstance();
        double distance = sensors.getComponent("distance").getValue().getValue();
        double angle = sensors.getComponent("angle").getValue().getValue();
        assertTrue(distance >= 0 && distance < 3 && angle >= -2.5 && angle < 2.5);

        Actuator angular = ActuatorMap.getInstance().getComponent("angular");
        angular.setValue(angular.createValue(0.25, 0));

        double distanceTn = sensors.getComponent("distance").getValue().getValue();
        double angleTn = sensors.getComponent("angle").getValue().getValue();
        assertEquals(0.0, sensors.getComponent("visible").getValue().getValue(), 0);
        assertSatisfaction(distanceTn, angleTn, sensors.getComponent("satisfaction").getValue().getValue());
        assertEquals(distanceTn <= 0.30 ? 1 : 0, sensors.getComponent("accomplished").getValue().getValue(), 0);
        assertPrinted(0.25);
    }

    @Test
    public void cognitiveCycleYieldsActionPerceptionPair() {
        CognitiveCycle cycle = new CognitiveCycle("cycle");
        cycle.configure(MDBConfiguration.getInstance().subset("cycle"));
        cycle.process();
        ActionPerceptionPair app = cycle.getActionPerceptionPair();

        assertEquals(2, app.getExternalT().getValues().size());
        assertEquals("angle", app.getExternalT().get(1).getComponent());
        // The chooser draws a normalised value in [0, 1); the actuator gets the real one.
        double action = app.getStrategy().get(0).getValue();
        assertEquals(-1 + 2 * app.getStrategy().get(0).getNormalizedValue(), action, 1e-12);
        assertPrinted(action);
        assertEquals(3, app.getExternalTn().getValues().size());
        assertSatisfaction(app.getExternalTn().get(0).getValue(), app.getExternalTn().get(1).getValue(),
                app.getSatisfactionTn().get(0).getValue());
    }
}
