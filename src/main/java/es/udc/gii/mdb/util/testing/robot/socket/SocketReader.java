package es.udc.gii.mdb.util.testing.robot.socket;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.configuration.Configuration;

/**
 * Server side of one MDB actuator: the port is that of the MDB configuration actuator with the
 * same id. The port is bound on creation; the connection is accepted at the first read.
 */
public class SocketReader {

    private final ServerSocket serverSocket;

    private DataInputStream stream;

    public SocketReader(String id) {
        Configuration actuators = MDBConfiguration.getInstance().subset("actuators");
        // indexOf gives -1 for an id that is not in the actuator list.
        int i = actuators.getList("actuator.id").indexOf(id);
        try {
            serverSocket = new ServerSocket(actuators.getInt("actuator(" + i + ").port"));
        } catch (IOException ex) {
            throw new MDBRuntimeException("Cannot open port of actuator " + id + ": " + ex.getMessage());
        }
    }

    /**
     * Reads the next value sent by the MDB, waiting for it to connect the first time.
     */
    public double readDouble() {
        try {
            if (stream == null) {
                // accept blocks until the MDB connects; only this first connection is used, for
                // every later read.
                stream = new DataInputStream(serverSocket.accept().getInputStream());
            }
            // Reads eight bytes as a big-endian double; a closed connection throws EOFException,
            // which is rethrown unchecked.
            return stream.readDouble();
        } catch (IOException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }
}
