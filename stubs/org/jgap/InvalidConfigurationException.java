// Stand-in for the JGAP fork's InvalidConfigurationException (no registry serves it).
package org.jgap;

public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
