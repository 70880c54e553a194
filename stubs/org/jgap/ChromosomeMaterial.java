// Stand-in for the JGAP fork's ChromosomeMaterial (no registry serves it): only the members this project uses.
package org.jgap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The alleles of a chromosome.
 */
public class ChromosomeMaterial {

	private final List alleles;

	public ChromosomeMaterial(Collection a_alleles) {
		alleles = new ArrayList(a_alleles);
	}

	public List getAlleles() {
		return alleles;
	}
}
