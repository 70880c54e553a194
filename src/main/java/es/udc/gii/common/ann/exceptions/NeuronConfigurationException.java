package es.udc.gii.common.ann.exceptions;

/**
 * Fault when a neuron has not been correctly configured
 */
public class NeuronConfigurationException extends GenericException {
  
  /**
   * Constructor
   */
  public NeuronConfigurationException(Exception exception, String msg) {
    // The wrapped exception and message are kept by GenericException, not in the cause chain.
    super(exception,msg);
  }

}
