package es.udc.gii.common.ann.exceptions;

/**
 * Exception thrown when a value is missed
 */
public class ValueMissingException extends GenericException {
    public ValueMissingException(Exception exception, String msg) {
        // The wrapped exception and message are kept by GenericException, not in the cause chain.
        super(exception, msg);
    }
}
