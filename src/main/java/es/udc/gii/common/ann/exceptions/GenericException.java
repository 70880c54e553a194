package es.udc.gii.common.ann.exceptions;

/**
 * Generic exception to encapsulate Exceptions and provide consistency.
 */
public class GenericException extends Exception {

  /**
   * Thrown exception
   * @uml.property name="exception"
   */
  private Exception exception = null;

  /**
   * Exception description
   * @uml.property name="msg"
   */
  private String msg = null;
  
  /**
   * Constructor
   */
  public GenericException(Exception exception, String msg) {
    // Kept in a field rather than passed to Exception, so getCause stays null and this getter is
    // how callers reach it.
    this.exception = exception;
    this.msg = msg;
  }

  /**
   * Return the actual message
   */
  public String getMessage() {
    return msg;
  }

  /**
   * Get the real Exception encapsulated
   * @return The encapsulated exception
   * @uml.property name="exception"
   */
  public Exception getEncapsulatedException() {
    return exception;
  }
    
  /**
   * Extension of printStackTrace method
   */
  public void printStackTrace() {
    // This header goes to standard output, while the wrapped trace below goes to standard error.
    System.out.println(this.getClass().getName() + ": " + getMessage());
    // Prints the wrapped exception's trace in place of this exception's own trace.
    exception.printStackTrace();
  }
}
