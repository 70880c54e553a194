package es.udc.gii.mdb.simulation.configuration;

import es.udc.gii.mdb.simulation.sockets.SocketsMain;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * This class is the entry point to the configuration of the
 * environment and the MDB architecture. The SimulationConfig must be
 * initialized giving the path to the configuration file (XML format)
 * that contains the definition of the MCO-Goal. It is able to build on the fly any 
 * object needed for a simulation (using the Object getObject(String
 * arg) method)
 * 
 */

public class SimulationConfig extends XMLConfiguration {

    /**
     * Lazily created by getInstance() and then kept for the life of the process.
     */
    private static SimulationConfig instance = null;
    /**
     * Must be set through setConfigurationFilePath before the first getInstance() call, because
     * the constructor reads it only once.
     */
    private static String MDB_CONFIG_FILE;    

    /**
     * A load failure becomes MDBRuntimeException with its message, so no instance is kept.
     */
    private SimulationConfig() {
        try {
            load(MDB_CONFIG_FILE);
        } catch (ConfigurationException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }    
    
    /**
     * Runs the simulation of the configuration file given as first argument: the class named by
     * simulation.class is built and configured from the simulation subset.
     */
    public static void main(String[] args) {
        setConfigurationFilePath(args[0]);
        SocketsMain simulation = (SocketsMain) getInstance().getObject("simulation.class");
        simulation.configure(getInstance().subset("simulation"));
        simulation.run();
    }

    public static void setConfigurationFilePath(String path) {
        MDB_CONFIG_FILE=path;
    }
    
    /**
     * Not synchronized, so two threads calling this for the first time at once could each build an
     * instance.
     */
    public static SimulationConfig getInstance() {
        if (instance == null) {
            instance = new SimulationConfig();
        }
        return instance;
    }

    /**
     * The value at key arg is a fully qualified class name, and the class needs an accessible
     * no-argument constructor. If the class is missing or cannot be built, the error is logged and
     * null is returned.
     */
    public Object getObject(String arg) {
        Object o = null;
        try {
            o = Class.forName(getString(arg)).newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(SimulationConfig.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SimulationConfig.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SimulationConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
        return o;
    }
}
