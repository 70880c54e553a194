package es.udc.gii.common.ann.exceptions;

/**
 * This fault is thrown when a needed param hasn't been provided.
 */
public class ParamMissingException extends GenericException {
    public ParamMissingException(Exception exception, String msg) {
        // The wrapped exception and message are kept by GenericException, not in the cause chain.
        super(exception, msg);
    }
}
