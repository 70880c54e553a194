package es.udc.gii.mdb.jeaf;

import es.udc.gii.common.eaf.problem.objective.ObjectiveFunction;
import es.udc.gii.mdb.jeaf.evaluate.MSEObjectiveFunction;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.learning.LearningAlgorithm;
import es.udc.gii.mdb.learning.memory.LearningMemory;
import es.udc.gii.mdb.learning.memory.LearningMemoryElement;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Learns a model's parameters with an evolution strategy. The population is kept between learning
 * steps and is the learning memory; every step evaluates it on the model's current memory,
 * evolves it for the configured generations and hands the best individual to the model. The
 * objective functions return an error: the lower, the better.
 */
public class JEAFLearningAlgorithm implements LearningAlgorithm {

    private String modelID;

    private MDBEvolutionaryStrategy algorithm;

    private LearningMemory learningMemory = new LearningMemory();

    private double[] lastBest;

    private boolean modelEqual;

    /**
     * Keys: id (the model; the objective function reads it too), objective (class of the objective
     * function, MSEObjectiveFunction by default), populationSize (20), generations per learning
     * step (5), mutation, the deviation of the Gaussian mutation (0.1).
     */
    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        // Learn looks this id up in ModelMap and needs a model with it.
        modelID = conf.getString("id");
        try {
            ObjectiveFunction objectiveFunction = (ObjectiveFunction) Class.forName(
                    conf.getString("objective", MSEObjectiveFunction.class.getName())).newInstance();
            // The objective function gets the whole block, so it reads the same id.
            objectiveFunction.configure(conf);
            algorithm = new MDBEvolutionaryStrategy();
            algorithm.setObjectiveFunction(objectiveFunction);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new MissingConfigurationParameterException("objective: " + ex);
        }
        algorithm.setPopulationSize(conf.getInt("populationSize", 20));
        algorithm.setMaxGenerations(conf.getInt("generations", 5));
        algorithm.setMutation(conf.getDouble("mutation", 0.1));
    }

    @Override
    public void learn() {
        Model model = ModelMap.getInstance().getModel(modelID);
        // Set on every step, so the search always matches the approach's current number of
        // parameters.
        algorithm.setDimension(model.getRepresentationApproach().calculateNumberOfParameters());
        algorithm.resolve();

        double[] best = algorithm.getBestIndividual();
        // The first step compares against null, so modelEqual starts false; afterwards it is true
        // only when the best genes repeat exactly.
        modelEqual = Arrays.equals(best, lastBest);
        lastBest = best;

        // Rebuilt on every step so that it mirrors the population as it is now.
        learningMemory.getContent().clear();
        for (double[] individual : algorithm.getPopulation()) {
            learningMemory.getContent().add(new LearningMemoryElement(individual));
        }

        List<Double> parameters = new ArrayList<>();
        for (double d : best) {
            parameters.add(d);
        }
        // This is a sum of the population's errors, not a mean.
        double populationFitness = 0;
        for (double f : algorithm.getFitnesses()) {
            populationFitness += f;
        }
        // The evaluations left the last individual in the model; the best one replaces it.
        model.updateModel(parameters, algorithm.getBestFitness(), populationFitness,
                algorithm.getGenerations());

        // Runs after updateModel, so the long-term memory sees the parameters just installed.
        LongTermMemory ltm = model.getLTMemory();
        if (ltm != null) {
            ltm.update(model);
        }
    }

    @Override
    public String getModelID() {
        return modelID;
    }

    @Override
    public boolean getModelEqual() {
        return modelEqual;
    }

    /**
     * @return the population, the best first
     */
    public LearningMemory getLearningMemory() {
        return learningMemory;
    }
}
