package es.udc.gii.common.ann.exceptions;

/**
 * Signals a problem when configuring a synapsis.
 */
public class SynapsisConfigurationException extends GenericException {
    /**
     * Constructor
     */
    public SynapsisConfigurationException(Exception exception, String msg) {
        // The wrapped exception and message are kept by GenericException, not in the cause chain.
        super(exception, msg);
    }
}
