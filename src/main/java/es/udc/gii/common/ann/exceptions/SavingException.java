package es.udc.gii.common.ann.exceptions;

/**
 * Signal a problem when saving the ANN
 */
public class SavingException extends GenericException {
    /**
     * Constructor
     */
    public SavingException(Exception exception, String msg) {
        // The wrapped exception and message are kept by GenericException, not in the cause chain.
        super(exception, msg);
    }
}
