/*
 * Sends values to one robot actuator. Component.configure first runs doConfigure to read the keys,
 * then connects to the port and calls createStream, which wraps the socket output; only after that
 * can setValue write each value to the robot as a double.
 */
package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.configuration.Configuration;

/**
 * Un actuador de un robot
 */
public class Actuator extends Component {

    private DataOutputStream stream;


    /**
     * Writes the real value to the socket stream; an I/O error becomes MDBRuntimeException.
     */
    public void setValue(ComponentValue value) {
        try {
            // Only the real value is sent, never the normalised one, as eight bytes through
            // DataOutputStream.
            stream.writeDouble(value.getValue());
        } catch (IOException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }


    @Override
    protected void doConfigure(Configuration conf) {
        setId(conf.getString("id"));
        // Component.configure connects to this port as soon as doConfigure returns, so it must be
        // set here.
        setPort(conf.getInt("port"));
        setMinValue(conf.getDouble("minVal"));
        setMaxValue(conf.getDouble("maxVal"));
        setNormMinValue(conf.getDouble("normMinVal"));
        setNormMaxValue(conf.getDouble("normMaxVal"));
    }


    @Override
    protected void createStream() {
        try {
            stream = new DataOutputStream(getSocket().getOutputStream());
        } catch (IOException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }
}
