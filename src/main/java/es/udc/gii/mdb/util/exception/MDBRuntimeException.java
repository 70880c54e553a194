/*
 * Unchecked exception for the code's failures, with or without message.
 */
package es.udc.gii.mdb.util.exception;

public class MDBRuntimeException extends RuntimeException{
	public MDBRuntimeException(String message) {
		super(message);
	}
	
	public MDBRuntimeException() {
		
	}
}
