// Stand-in for the online KDE library, which no package registry serves: only what this project
// calls.
package de.valtatix.luethke.okde.Exceptions;

/**
 * Thrown when a distribution is updated with no samples.
 */
public class EmptyDistributionException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptyDistributionException() {
		super("The distribution has no samples");
	}
}
