package es.udc.gii.mdb.knowledge.procedural;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.knowledge.representation.RepresentationApproach;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.exception.ModelException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * Observable so observers are notified whenever updateModel installs a new model. The abstract
 * hooks define how pairs are stored, filtered and turned into actions.
 */
public abstract class Behavior extends Observable implements Configurable, Cloneable {

    /**
     * Identifier of the behavior.
     */
    private String id;

    /**
     * The model used by this behaviour.
     */
    private RepresentationApproach behaviorApproach;

    /**
     * The List of input identifiers.
     */
    private List<String> inputsIDs;

    /**
     * The List of output identifiers.
     */
    private List<String> outputsIDs;

    /**
     * Internal memory buffer
     */
    private Memory mem;
    
    /**
     * LongTermMemory
     */
    private LongTermMemory lTMemory;

    /**
     * Log list
     */
    private List<LogTool> logs;

    /**
     * The Fitness obtained by the current behavior.
     */
    private double fitness;

    /**
     * The Accumulated Fitness of the current Population.
     */
    private double populationFitness;

    /**
     * Current Population Iteration.
     */
    private int iteration;

    public enum ModelType {

        WORLD, INTERNAL, SATISFACTION, BEHAVIOUR
    };

    /**
     * Get the input identifiers.
     *
     * @return inputsIDs the input identifiers as a List.
     */
    public List<String> getInputsIDs() {
        return inputsIDs;
    }

    /**
     * Get the output identifiers.
     *
     * @return outputsIDs the output identifiers as a List.
     */
    public List<String> getOutputsIDs() {
        return outputsIDs;
    }

    /**
     * Return the ID of the behavior.
     *
     * @return Identifier of the behavior.
     */
    public String getID() {
        return id;
    }

    /**
     * Gets fitness (for Evolutionary Behaviors).
     *
     * @return fitness
     */
    public double getFitness() {
        return fitness;
    }

    /**
     * Gets the population fitness (for Evolutionary Behaviors).
     *
     * @return populationFitness
     */
    public double getPopulationFitness() {
        return populationFitness;
    }

    /**
     * Gets iteration.
     *
     * @return iteration
     */
    public int getIteration() {
        return iteration;
    }

    /**
     * Stores the pair in the memory and returns the memory register of the stored pair.
     *
     * @param ap the robot current activity
     *
     * @return The register of the stored pair.
     */
    public Register store(ActionPerceptionPair ap) {

        return doStore(ap);
    }

    protected abstract Register doStore(ActionPerceptionPair ap);

    /**
     * Get the current behavior model.
     *
     * @return The current model (not a copy).
     */
    public synchronized RepresentationApproach getModel() {
        // The returned reference does not follow later updateModel calls, which replace the field
        // rather than change the object.
        return behaviorApproach;
    }

    /**
     * Updates the current behavior model and calls to the observers' update method.
     *
     * @param newBehavior the new RepresentationApproach
     */
    public synchronized void updateModel(RepresentationApproach newBehavior, double fitness,
            double populationFitness, int iteration) {

        // All four fields are assigned under the same lock that getModel uses.
        this.behaviorApproach = newBehavior;
        this.fitness = fitness;
        this.populationFitness = populationFitness;
        this.iteration = iteration;

        // notifyObservers does nothing unless setChanged is called first. Observers run on this
        // thread while the lock is still held.
        setChanged();
        notifyObservers();
        clearChanged();
    }

    /**
     * Calculate the output based on the ActionPerceptionPair received.
     *
     * @param ap current and perception pair
     *
     * @return The calculated action.
     */
    @Deprecated
    public Action calculateOutput(ActionPerceptionPair ap) {

        // The pair is first reduced to a register, then handed to the subclass overload.
        return calculateOutput(filterPair(ap));
    }

    /**
     * Calculate the behavior output from the inputs taken from the given element and fill the
     * action identified by actionId.
     *
     * @param ei current cognitive cycle element
     * @param actionId identifier of the action to fill
     */
    public void calculateOutput(CognitiveCycleElement ei, String actionId) {

        // Inputs are collected in inputsIDs order, which is the order doCalculateOutput receives
        // them in.
        List<CognitiveCycleElement> inputs = new ArrayList<>();

        for (String s : inputsIDs) {

            inputs.add(ei.getComponent(s));
        }

        // The action comes from the same element and is filled in place by the subclass.
        Action action = (Action) ei.getComponent(actionId);

        doCalculateOutput(inputs, action);

    }

    protected abstract void doCalculateOutput(List<CognitiveCycleElement> inputs, Action action);

    public abstract Action calculateOutput(Register r);

    protected abstract Register filterPair(ActionPerceptionPair ap);

    public void decode(Iterator values) {
        try {

            behaviorApproach.decode(values);
        } catch (ModelException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }

    /**
     * Configures the class with the parameters set in the given configuration.
     *
     * @param conf The configuration object.
     *
     * @throws MissingConfigurationParameterException If some mandatory parameter is missing from the
     * configuration.
     */
    @Override
    public void configure(Configuration conf)
            throws MissingConfigurationParameterException {

        try {

            id = conf.getString("id");
            inputsIDs = conf.getList("inputs.id");
            outputsIDs = conf.getList("outputs.id");

            // Class names are read from the configuration and instantiated reflectively. The
            // memory and long-term memory each get their own subset, "memory" and "ltmemory".
            behaviorApproach = (RepresentationApproach) Class.forName(
                    conf.getString("class")).newInstance();

            // The approach receives the whole behaviour configuration, not a subset.
            behaviorApproach.configure(conf);

            mem = (Memory) Class.forName(conf.getString("memory.class"))
                    .newInstance();

            mem.configure(conf.subset("memory"));
           
            //Configure the LongTermMemory
            lTMemory = (LongTermMemory) Class.forName(conf.getString("ltmemory.class"))
                    .newInstance();
            lTMemory.configure(conf.subset("ltmemory"));

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new MissingConfigurationParameterException("Behavior " + id + ": " + ex);
        }
    }

    private void createLogs(Configuration conf) {

        logs = new ArrayList<>();
        List<String> classes = conf.getList("log.class");

        try {
            for (int i = 0; i < classes.size(); i++) {

                LogTool log = (LogTool) Class.forName(classes.get(i))
                        .newInstance();
                log.setName(getID());
                // Each log reads its own indexed block log(i), matching position i in log.class.
                log.configure(conf.subset("log(" + i + ")"));
                log.setObservable(this);
                logs.add(log);

                LogToolSingleton.getInstance().addLog(log);
            }
        } catch (InstantiationException ex) {
        } catch (IllegalAccessException ex) {
        } catch (ClassNotFoundException ex) {
        }
    }

    public void save(String path) throws ModelException {

        File p = new File(path);
        // The model is written as <path>/<id>.xml.
        File fullPath = new File(p, id + ".xml");

        behaviorApproach.save(fullPath.getPath());
    }

    public void saveLTMemory(){
    }

    /**
     * @return the short-term memory of the behaviour.
     */
    public Memory getMemory() {
        return mem;
    }

    /**
     * Memory read accessor method.
     *
     * @return LongTermMemory content.
     */
    public LongTermMemory getLTMemory() {
        return lTMemory;
    }

    public ModelToStore getModelToStore() {

        List chromClone = new ArrayList();
        Iterator evolutionChrom = getModel().getParameters().iterator();

        while (evolutionChrom.hasNext()) {
            chromClone.add(evolutionChrom.next());
        }

        return null;

    }

    public void calculateOutputs(List<ComponentValue> inputValues, Action action) throws ModelException {

        // Inputs are passed in list order as normalized values, and the outputs are copied into
        // the action.
        double[] doubleInputs = new double[inputValues.size()];

        for (int i = 0; i < doubleInputs.length; i++) {

            doubleInputs[i] = inputValues.get(i).getNormalizedValue();
        }

        double[] outputs = behaviorApproach.calculateOutputs(doubleInputs);

        action.fillValues(outputs);
    }

    /**
     * Both counts come from the configured id lists, not from the model.
     */
    public int getNumberOfInputs() {

        return inputsIDs.size();
    }

    public int getNumberOfOutputs() {

        return outputsIDs.size();
    }
}
