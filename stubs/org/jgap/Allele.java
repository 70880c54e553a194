// Stand-in for the JGAP fork's Allele (no registry serves it): only the members this project uses.
package org.jgap;

import java.util.Random;

/**
 * One gene value of a chromosome.
 */
public abstract class Allele {

	public abstract Allele cloneAllele();

	public abstract void setToRandomValue(Random a_numberGenerator);
}
