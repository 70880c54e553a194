package es.udc.gii.neat;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.ConnectionGene;
import com.anji.neat.NeatConfiguration;

import java.util.Random;

import org.jgap.Allele;

/**
 * Implements the messages used as representation for the delays in the NEAT
 * gene.
 * 
 * @see org.jgap.Allele
 */
public class GIITemporalConnectionAllele extends ConnectionAllele {

	/**
	 * tau is a delay measured in FIFO slots and is kept within 0 to fifo_size - 1 after mutation.
	 */
	private double tau = DEFAULT_TAU;
	private int fifo_size;
	public static final double DEFAULT_TAU = 0.0d;
	private static final double MIN_INIT_TAU = 0.0d;

	/**
	 * These constructors leave fifo_size at 0; with no later setFifoSize, any mutate clamps tau
	 * into 0 to -1, which gives -1.
	 */
	public GIITemporalConnectionAllele() {
		super();
	}

	/**
	 * Build a new ConnectionAllele from the given ConnectionGene.
	 * 
	 * @param aConnectionGene The gene for this ConnectionAllele.
	 */
	public GIITemporalConnectionAllele(final ConnectionGene aConnectionGene) {
		super(aConnectionGene);
	}

	/**
	 * Build a new ConnectionAllele from the given ConnectionGene with a fixed
	 * fifo size.
	 * 
	 * @param aConnectionGene The gene for this ConnectionAllele.
	 * @param fifo_size The fifo buffer that implements the delay.
	 */
	public GIITemporalConnectionAllele(final ConnectionGene aConnectionGene, int fifo_size) {
		super(aConnectionGene);
		this.fifo_size = fifo_size;
	}

	/**
	 * Returns the connection parameters.
	 * 
	 * @return [weight, tau, fifo size].
	 */
	@Override
	public double[] getParameters() {
		// The order weight, tau, fifo size is read by index in TemporalNeuronConnection.
		return new double[] { getWeight(), tau, fifo_size};
	}

	/**
	 * Copy this ConnectionAllele and its associated data.
	 * 
	 * @return Clone of this object.
	 */
	@Override
	public Allele cloneAllele() {
		GIITemporalConnectionAllele allele = new GIITemporalConnectionAllele(getConnectionGene());
		allele.setWeight(getWeight());
		allele.setTau(this.tau);
		allele.setFifoSize(fifo_size);
		return allele;
	}

	/**
	 * Get the delay (tau) of this connection.
	 * 
	 * @return The delay of this connection.
	 */
	public double getTau() {
		return this.tau;
	}

	/**
	 * Set the delay (tau) for this connection.
	 * 
	 * @param tau The new tau value.
	 */
	public void setTau(double tau) {
		this.tau = tau;
	}

	public void setFifoSize(int fifo_size) {
		this.fifo_size = fifo_size;
	}

	public int getFifoSize() {
		return this.fifo_size;
	}

	/**
	 * Set the value of this allele to a random legal value.
	 * 
	 * @param a_numberGenerator The random number generator to use.
	 * 
	 * @see org.jgap.Allele#setToRandomValue
	 */
	@Override
	public void setToRandomValue(final Random a_numberGenerator) {
		super.setToRandomValue(a_numberGenerator);
		// Gives tau in [0, fifo_size - 1); for example, fifo_size 10 gives values below 9.
		tau = MIN_INIT_TAU + a_numberGenerator.nextFloat()
				* (this.fifo_size - MIN_INIT_TAU - 1);

	}

	/**
	 * Generate a string representation of this ConnectionAllele.
	 * 
	 * @return This ConnectionAllele as a String.
	 */
	@Override
	public String toString() {
		return getConnectionGene().toString() + " [" + getWeight() + ", " + tau
				+ "]";
	}

	@Override
	public void mutate(final NeatConfiguration config, final double StdDev) {
		super.mutate(config, StdDev);

		double nextTau = 0.0d;
		double deltaTau = 0.0d;
		if (config.getTauMutationType().equalsIgnoreCase("original")) {
			// In "original" mode tau changes with probability 0.1: a wide Gaussian step in the
			// first half of the run, then a step of exactly 1.
			if (config.getRandomGenerator().nextDouble() < 0.1d) {
				final double signo = config.getRandomGenerator()
						.nextBoolean() ? 1.0d : -1.0d;
				final double stdv = config.getFIFOSize() - 1;
				if (config.getGeneration() < config.getNumGenerations() / 2.0d) {
					nextTau = this.getTau() + signo
							* (config.getRandomGenerator().nextGaussian()
									* stdv + 1.0d);
				} else {
					nextTau = this.getTau() + signo;
				}
			} else {
				nextTau = this.getTau();
			}
		} else if (config.getTauMutationType().equalsIgnoreCase("pilar")) {
			final int tMax = config.getNumGenerations();
			final int tCurrent = config.getGeneration();
			final boolean r = Math.random() > 0.5d;
			double stdMax;
			// stdMax is the room left toward the chosen side, so the Gaussian step scales with the
			// distance to that bound.
			stdMax = r ? this.fifo_size - this.getTau() : this.getTau();
			double stdReal;
			// Steps stay full before generation 200, shrink linearly with the remaining run until
			// 800, and then use the configured minimum.
			if (tCurrent < 200) {
				stdReal = stdMax;
			} else if (tCurrent < 800) {
				stdReal = (double) (tMax - tCurrent) / tMax * stdMax;
			} else {
				stdReal = config.getMinTauStd();
			}
			nextTau = Math.abs(config.getRandomGenerator().nextGaussian() / 3.5d)
					* stdReal;
			nextTau = this.getTau() + (r ? nextTau : -nextTau);
		} else if (config.getTauMutationType().equalsIgnoreCase("mdb")) {
			final double stdReal = 0.5d;
			deltaTau = config.getRandomGenerator().nextGaussian() * stdReal;
			// At 0 the step always goes up, and at or above the top it always goes down, so tau
			// does not sit at a bound.
			nextTau = this.getTau() == 0.0d ? this.getTau() + Math.abs(deltaTau) : this	.getTau() >= this.fifo_size - 1 ? this
					.getTau() - Math.abs(deltaTau) : this.getTau() + deltaTau;
		}
		// An unrecognised mutation type leaves nextTau at 0, which resets tau to 0.
		if (nextTau > this.fifo_size - 1) {
			nextTau = this.fifo_size - 1;
		} else if (nextTau < 0.0d) {
			nextTau = 0.0d;
		}
		this.tau = nextTau;
	}
}
