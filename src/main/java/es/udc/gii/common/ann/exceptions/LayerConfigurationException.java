package es.udc.gii.common.ann.exceptions;

/**
 * Signal a problem when configuring a Layer
 */
public class LayerConfigurationException extends GenericException {

  /**
   * Constructor
   */
  public LayerConfigurationException(Exception exception, String msg) {
    // The wrapped exception and message are kept by GenericException, not in the cause chain.
    super(exception,msg);
  }
  
}
