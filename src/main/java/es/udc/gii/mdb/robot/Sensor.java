/*
 * A robot sensor whose readings arrive as binary doubles over the component's socket. createStream
 * must run before getValue, since it wraps the socket input that getValue reads from. doConfigure
 * fills the id, port, raw range and normalization range from a configuration subsection.
 */
package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Un sensor de un robot
 */
public class Sensor extends Component {

    private static final Logger LOGGER = LoggerFactory.getLogger(Sensor.class);
    private DataInputStream stream;


    public ComponentValue getValue() {
        double val = 0;

        try {
            // Each call blocks until eight bytes arrive and consumes them; a read failure or end
            // of stream becomes an unchecked MDBRuntimeException.
            val = stream.readDouble();
        } catch (IOException ex) {
            throw new MDBRuntimeException();
        }

        return createValue(val, 0);
    }


    @Override
    protected void doConfigure(Configuration conf) {
        setId(conf.getString("id"));
        setPort(conf.getInt("port"));
        setMinValue(conf.getDouble("minVal"));
        setMaxValue(conf.getDouble("maxVal"));
        setNormMinValue(conf.getDouble("normMinVal"));
        setNormMaxValue(conf.getDouble("normMaxVal"));
    }


    @Override
    protected void createStream() {
        try {
            stream = new DataInputStream(getSocket().getInputStream());
        } catch (IOException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }
}
