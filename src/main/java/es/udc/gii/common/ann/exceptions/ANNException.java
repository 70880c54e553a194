package es.udc.gii.common.ann.exceptions;

/**
 * Exception that happens when building the ANN
 */
public class ANNException extends GenericException {
    /**
     * Constructor
     */
    public ANNException(Exception exc, String message) {
        // The wrapped exception and message are held by GenericException, not in the standard
        // cause chain.
        super(exc, message);
    }
}
