package es.udc.gii.common.ann.exceptions;

/**
 * Fault when the neurons haven't been configured
 */
public class NotInitializedException extends Exception {
  
    /**
     * Fault message
     * @uml.property name="msg"
     */
    private String msg = null;

    public NotInitializedException(String msg) {
        // Stored here, not passed to Exception; only the getMessage override below exposes it.
        this.msg = msg;
    }
    
    /**
     * Return the message of the exception
     */
    public String getMessage() {
        return msg;
    }
}
