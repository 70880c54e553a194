package es.udc.gii.common.ann.exceptions;

/**
 * Signals a problem when loading a neural network
 */
public class LoadingException extends GenericException {
  
  /**
   * Constructor
   */
  public LoadingException(Exception exception, String msg) {
    // The wrapped exception and message are kept by GenericException, not in the cause chain.
    super(exception,msg);
  }
  
}
