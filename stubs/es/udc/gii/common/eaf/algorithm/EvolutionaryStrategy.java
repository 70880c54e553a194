// Stand-in for JEAF's EvolutionaryStrategy (no registry serves it): the members this project uses and what its learning runs.
package es.udc.gii.common.eaf.algorithm;

/**
 * A (mu + mu) evolution strategy: children are their parent plus Gaussian noise of deviation
 * mutation on every gene, kept in [-1,1].
 */
public class EvolutionaryStrategy extends EvolutionaryAlgorithm {

	private double mutation = 0.1;

	public EvolutionaryStrategy() {
	}

	@Override
	protected double[] mutate(double[] individual) {
		for (int i = 0; i < individual.length; i++)
			individual[i] = Math.max(-1, Math.min(1, individual[i] + mutation * getRandom().nextGaussian()));
		return individual;
	}

	/**
	 * @param mutation standard deviation of the Gaussian mutation
	 */
	public void setMutation(double mutation) {
		this.mutation = mutation;
	}
}
