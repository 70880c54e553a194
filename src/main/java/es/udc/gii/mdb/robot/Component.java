package es.udc.gii.mdb.robot;

import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.configuration.Configuration;

/**
 * A component of the robot (sensor or actuator). Each component is one TCP connection, opened as
 * a client to its port on this machine, carrying doubles.
 */
public abstract class Component implements Configurable {

    private String id;
    private int port;
    private double minValue;
    private double maxValue;
    private double normMinValue;
    private double normMaxValue;
    private Socket socket;


    /**
     * Reads the component keys, connects to the port on localhost and creates the stream. The
     * robot may still be opening its ports: a refused connection is tried again for about five
     * seconds before it becomes MDBRuntimeException.
     */
    @Override
    public void configure(Configuration conf) {
        doConfigure(conf);
        // At most 50 attempts 100 ms apart, about five seconds. A component already connected
        // skips the loop and does not reconnect.
        for (int attempt = 1; socket == null; attempt++) {
            try {
                socket = new Socket("localhost", port);
            } catch (IOException ex) {
                // Any IOException is retried, not only a refused connection.
                if (attempt == 50) {
                    throw new MDBRuntimeException("Cannot connect component " + id + " to port " + port + ": " + ex.getMessage());
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    // An interrupt ends the retries at once.
                    throw new MDBRuntimeException(ie.getMessage());
                }
            }
        }
        // Runs only once the socket is set, so subclasses can rely on getSocket() being non-null
        // here.
        createStream();
    }


    protected abstract void doConfigure(Configuration conf);


    protected abstract void createStream();


    /**
     * Builds a value of this component. The other value is computed by the linear map between
     * [minVal, maxVal] and [normMinVal, normMaxVal].
     *
     * @param value the value
     * @param kind  0 if value is a real value, 1 if it is a normalised one
     */
    public ComponentValue createValue(double value, int kind) {
        if (kind == 0) {
            // Example: real range [0, 10] and normalised [0, 1] map 2.5 to 0.25. Values outside
            // the range are extrapolated, not clamped; equal minVal and maxVal divide by zero.
            double normalized = normMinValue + (value - minValue) * (normMaxValue - normMinValue) / (maxValue - minValue);
            return new ComponentValue(id, value, normalized);
        } else {
            // Inverse map: with the ranges above, 0.25 gives back 2.5. Any kind other than 0 is
            // read as normalised.
            double real = minValue + (value - normMinValue) * (maxValue - minValue) / (normMaxValue - normMinValue);
            return new ComponentValue(id, real, value);
        }
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setPort(int port) {
        this.port = port;
    }


    public double getMinValue() {
        return minValue;
    }


    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }


    public double getMaxValue() {
        return maxValue;
    }


    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }


    public void setNormMinValue(double normMinValue) {
        this.normMinValue = normMinValue;
    }


    public void setNormMaxValue(double normMaxValue) {
        this.normMaxValue = normMaxValue;
    }


    public Socket getSocket() {
        return socket;
    }
}
