// Stand-in for JEAF's EvolutionaryAlgorithm (no registry serves it): the members this project uses and what its learning runs.
package es.udc.gii.common.eaf.algorithm;

import es.udc.gii.common.eaf.problem.objective.ObjectiveFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * An elitist evolutionary algorithm over vectors of reals in [-1,1]. The first run creates a
 * random population; every run evaluates it again (the objective may have changed since) and
 * evolves it for the set number of generations: each individual breeds one mutated child, and the
 * best populationSize of parents and children (lowest objective value) survive. The population,
 * best first, is kept between runs.
 */
public class EvolutionaryAlgorithm {

	private ObjectiveFunction objectiveFunction;
	private int populationSize = 10;
	private int dimension;
	private int maxGenerations = 1;
	private int generation;
	private final Random random = new Random();
	private List<double[]> population = new ArrayList<double[]>();
	private List<Double> fitnesses = new ArrayList<Double>();

	public EvolutionaryAlgorithm() {
	}

	/**
	 * Perform algorithm specific initialization tasks; called at the start of every run.
	 */
	protected void init() {
	}

	/**
	 * Evolves the population for maxGenerations generations.
	 */
	public void resolve() {
		init();
		if (population.isEmpty()) {
			for (int i = 0; i < populationSize; i++) {
				double[] individual = new double[dimension];
				for (int j = 0; j < dimension; j++)
					individual[j] = 2 * random.nextDouble() - 1;
				population.add(individual);
			}
		}
		List<double[]> individuals = new ArrayList<double[]>(population);
		List<Double> values = new ArrayList<Double>();
		for (double[] individual : individuals)
			values.add(objectiveFunction.evaluate(individual));
		select(individuals, values);
		for (int g = 0; g < maxGenerations; g++) {
			individuals = new ArrayList<double[]>(population);
			values = new ArrayList<Double>(fitnesses);
			for (double[] parent : population) {
				double[] child = mutate(parent.clone());
				individuals.add(child);
				values.add(objectiveFunction.evaluate(child));
			}
			select(individuals, values);
			generation++;
		}
	}

	/**
	 * Keeps the best populationSize individuals, best first.
	 */
	private void select(List<double[]> individuals, final List<Double> values) {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < individuals.size(); i++)
			order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(values.get(a), values.get(b));
			}
		});
		population = new ArrayList<double[]>();
		fitnesses = new ArrayList<Double>();
		for (int i = 0; i < populationSize && i < order.size(); i++) {
			population.add(individuals.get(order.get(i)));
			fitnesses.add(values.get(order.get(i)));
		}
	}

	/**
	 * Sets one random gene to a new random value in [-1,1].
	 */
	protected double[] mutate(double[] individual) {
		if (individual.length > 0)
			individual[random.nextInt(individual.length)] = 2 * random.nextDouble() - 1;
		return individual;
	}

	protected Random getRandom() {
		return random;
	}

	public void setObjectiveFunction(ObjectiveFunction objectiveFunction) {
		this.objectiveFunction = objectiveFunction;
	}


	public void setPopulationSize(int populationSize) {
		this.populationSize = populationSize;
	}

	/**
	 * @param dimension number of genes of an individual
	 */
	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * @param maxGenerations generations evolved by each run
	 */
	public void setMaxGenerations(int maxGenerations) {
		this.maxGenerations = maxGenerations;
	}

	/**
	 * @return generations evolved so far, over all runs
	 */
	public int getGenerations() {
		return generation;
	}

	/**
	 * @return the population, best first
	 */
	public List<double[]> getPopulation() {
		return population;
	}

	/**
	 * @return the objective values of the population, in its order
	 */
	public List<Double> getFitnesses() {
		return fitnesses;
	}

	public double[] getBestIndividual() {
		return population.get(0);
	}

	public double getBestFitness() {
		return fitnesses.get(0);
	}
}
