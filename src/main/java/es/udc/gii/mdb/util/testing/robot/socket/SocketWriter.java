package es.udc.gii.mdb.util.testing.robot.socket;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.configuration.Configuration;

/**
 * Server side of one MDB sensor: the port, minimum and maximum are those of the MDB configuration
 * sensor with the same id. The port is bound on creation, so the MDB can connect at any time; the
 * connection is accepted at the first write.
 */
public class SocketWriter {

    private final String id;

    private final double minValue;

    private final double maxValue;

    private final ServerSocket serverSocket;

    private DataOutputStream stream;

    public SocketWriter(String id) {
        this.id = id;
        Configuration sensors = MDBConfiguration.getInstance().subset("sensors");
        // Index of the sensor with this id in the sensor list; -1 if the id is absent.
        Configuration sensor = sensors.subset("sensor(" + sensors.getList("sensor.id").indexOf(id) + ")");
        // The range is read once, at creation; later changes to the configuration are not seen.
        minValue = sensor.getDouble("minVal");
        maxValue = sensor.getDouble("maxVal");
        try {
            serverSocket = new ServerSocket(sensor.getInt("port"));
        } catch (IOException ex) {
            throw new MDBRuntimeException("Cannot open port of sensor " + id + ": " + ex.getMessage());
        }
    }

    /**
     * Sends a value to the MDB, waiting for it to connect the first time.
     */
    public void writeDouble(double value) {
        try {
            if (stream == null) {
                // Blocks until the MDB connects; that one connection carries every later value.
                stream = new DataOutputStream(serverSocket.accept().getOutputStream());
            }
            // Writes eight bytes, big-endian; any IOException is rethrown unchecked, so a dropped
            // connection stops the caller.
            stream.writeDouble(value);
        } catch (IOException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }
}
