package es.udc.gii.mdb.util.config;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * The MDB configuration file (XML format): sensors, actuators, behaviours and the rest of the
 * architecture are read from it.
 */
public class MDBConfiguration extends XMLConfiguration {

    private static MDBConfiguration instance = null;
    /**
     * Must be set through setConfigurationFilePath before the first getInstance() call.
     */
    private static String MDB_CONFIG_FILE;


    /**
     * A load failure is only logged.
     */
    private MDBConfiguration() {
        try {
            load(MDB_CONFIG_FILE);
        } catch (ConfigurationException ex) {
            // The instance then holds no keys, and later lookups find nothing.
            Logger.getLogger(MDBConfiguration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    public static void setConfigurationFilePath(String path) {
        // Has no effect once getInstance has created the instance.
        MDB_CONFIG_FILE = path;
    }


    public static MDBConfiguration getInstance() {
        if (instance == null) {
            instance = new MDBConfiguration();
        }
        return instance;
    }
}
