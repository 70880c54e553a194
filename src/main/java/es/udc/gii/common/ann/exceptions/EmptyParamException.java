package es.udc.gii.common.ann.exceptions;

/**
 * Fault when a param is needed for configuration and hasn't been provided.
 */
public class EmptyParamException extends GenericException {
    /**
     * Constructor
     */
    public EmptyParamException(Exception exception, String msg) {
        // Both values are stored by GenericException, whose getMessage returns msg unchanged.
        super(exception,msg);
    }
}
