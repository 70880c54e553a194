package es.udc.gii.common.ann.exceptions;

/**
 * Fault thrown when the class specified to be instantiated isn't compatible
 * with layer type
 */
public class IncompatibleNeuronWithLayerException extends Exception {
  
  /**
   * Layer class name that hold the problem
   * @uml.property name="className"
   */
  private String className = null;

  /**
   * Neuron type needed in the layer
   * @uml.property name="neuronType"
   */
  private String neuronType = null;
  
  public IncompatibleNeuronWithLayerException(String className,
    String neuronType) {
    // Either name may be null; it then shows as the text null in the message.
    this.className = className;
    this.neuronType = neuronType;
  }

  /**
   * Intercept the message getMessage to present an understandable output
   */
  public String getMessage() {
    // Rebuilt from the stored names on each call; the trailing newline ends the message.
    return "Class \"" + className
      + "\" isn't compatible with neuron of type " + neuronType + "\n";
  }
  
}
