// Stand-in for the NEAT library's TranscriberException (no registry serves it).
package com.anji.integration;

public class TranscriberException extends Exception {

	public TranscriberException(String message) {
		super(message);
	}
}
