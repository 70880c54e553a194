package es.udc.gii.mdb.knowledge.declarative.model;

import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.knowledge.representation.RepresentationApproach;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.NoReemplacementMemory;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.InputModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.ActionPerceptionPairMap;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.exception.ModelException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * A world model: it predicts the values of its outputs (fields of the pair at t+n, e.g.
 * distance_t+n) from the values of its inputs (fields of the pair, e.g. distance_t) and the
 * strategy executed, through its representation approach. Inputs are fed normalized and outputs are
 * read as normalized values of the output components. Each stored pair becomes an
 * {@link InputModelRegister} in the short-term memory. Subclasses change what is stored and what
 * the inputs are.
 * <p>
 * Observable: observers (the log tools) are notified whenever updateModel installs new parameters.
 * Configuration keys: id, inputs.id, outputs.id (field ids of the action-perception pair),
 * approach.class (+ the approach keys, approach.file if it reads one), memory.class (+ memory keys),
 * optional ltmemory.class (+ its keys), optional log.class and log(i) blocks.
 */
public class Model extends Observable implements Configurable {

    private String id;

    private RepresentationApproach approach;

    /**
     * Configuration file of the approach (key approach.file), handed on to the stored models.
     */
    private String approachConfigurationPath;

    private List<String> inputsIDs;

    private List<String> outputsIDs;

    private Memory memory;

    private LongTermMemory lTMemory;

    private List<LogTool> logs;

    /**
     * Parameters installed by the last updateModel.
     */
    private List<Double> parameters = new ArrayList<>();

    private double fitness;

    private double populationFitness;

    private int iteration;

    /**
     * Predictions and errors over the memory content when the parameters were last installed.
     */
    private ModelData data;

    private Configuration configuration;

    public String getID() {
        return id;
    }

    public List<String> getInputsIDs() {
        return inputsIDs;
    }

    public List<String> getOutputsIDs() {
        return outputsIDs;
    }

    /**
     * The input ids of internal fields (internal_t, internal_t+n), or of all the others, in
     * configuration order.
     */
    protected List<String> getInputsIDs(boolean internal) {
        List<String> ids = new ArrayList<>();
        for (String field : inputsIDs) {
            // Fields outside any internal module, satisfaction included, count as non-internal.
            ActionPerceptionPairMap.APPairModule module = ActionPerceptionPairMap.getInstance().getModule(field);
            if ((module == ActionPerceptionPairMap.APPairModule.INTERNAL_T
                    || module == ActionPerceptionPairMap.APPairModule.INTERNAL_T_N) == internal) {
                ids.add(field);
            }
        }
        return ids;
    }

    public int getNumberOfInputs() {
        return inputsIDs.size();
    }

    public int getNumberOfOutputs() {
        return outputsIDs.size();
    }

    public double getFitness() {
        return fitness;
    }

    public double getPopulationFitness() {
        return populationFitness;
    }

    public int getIteration() {
        return iteration;
    }

    /**
     * Shares the lock with updateModel, but the lock covers only reading the reference; the
     * calculation that follows runs outside it.
     */
    public synchronized RepresentationApproach getRepresentationApproach() {
        return approach;
    }

    public Memory getMemory() {
        return memory;
    }

    public LongTermMemory getLTMemory() {
        return lTMemory;
    }

    protected Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the parameters of the approach from the genes; decoding errors are only logged.
     */
    public void decode(Iterator values) {
        try {
            // On a decoding error the approach keeps whatever state decode left it in.
            approach.decode(values);
        } catch (ModelException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Installs new parameters, recomputes the predictions over the memory content and notifies the
     * observers.
     */
    public synchronized void updateModel(List<Double> parameters, double fitness, double populationFitness,
            int iteration) {

        // Decoding comes first because calculateData below has to predict with the new parameters.
        decode(parameters.iterator());
        // Stored as a copy, so later changes to the caller's list leave the installed parameters
        // untouched.
        this.parameters = new ArrayList<>(parameters);
        this.fitness = fitness;
        this.populationFitness = populationFitness;
        this.iteration = iteration;
        // Computed over the whole memory content as it stands at installation time.
        this.data = calculateData(memory.getContent());

        // Observers run on this thread while the lock is still held.
        setChanged();
        // Observers read fitness, iteration and data, so those are set above before notifying.
        notifyObservers();
        clearChanged();
    }

    /**
     * Stores the pair in the memory.
     *
     * @return the element built from the pair and handed to the memory
     */
    public Storageable store(ActionPerceptionPair ap) {
        // filterPair may be overridden; what is returned is exactly what the memory received.
        Storageable s = filterPair(ap);
        memory.store(s);
        return s;
    }

    /**
     * The element the memory keeps for a pair.
     */
    protected Storageable filterPair(ActionPerceptionPair ap) {
        return new InputModelRegister(new Perception(getValues(ap, inputsIDs)), ap.getStrategy(),
                new Perception(getValues(ap, outputsIDs)));
    }

    public Predictable calculateOutput(ActionPerceptionPair ap) {
        return calculate(getInputValues(ap));
    }

    public Predictable calculateOutput(Register r) {
        return calculate(getInputValues(r.getRegister()));
    }

    /**
     * Input values of a pair: the input fields, then the strategy values.
     */
    protected List<ComponentValue> getInputValues(ActionPerceptionPair ap) {
        // Input fields first and strategy values after; the approach takes its inputs in this
        // order. For a pair, all of the strategy's values are appended.
        List<ComponentValue> inputs = getValues(ap, inputsIDs);
        inputs.addAll(ap.getStrategy().getValues());
        return inputs;
    }

    /**
     * Input values of a stored register: the input perception, then the values of the first action
     * of the strategy.
     */
    protected List<ComponentValue> getInputValues(Register r) {
        // Requires registers built by filterPair of this class; subclasses that store other
        // elements override this method.
        InputModelRegister imr = (InputModelRegister) r;
        List<ComponentValue> inputs = new ArrayList<>(imr.getInputPerception().getValues());
        // Only the first action's values are used, so the strategy needs at least one action.
        inputs.addAll(imr.getStrategy().getActions().get(0).getValues());
        return inputs;
    }

    /**
     * Runs the approach on the normalized inputs; output k becomes a normalized value of the
     * component of output id k. An approach error is logged and gives null.
     */
    protected Predictable calculate(List<ComponentValue> inputs) {
        double[] doubleInputs = new double[inputs.size()];
        for (int i = 0; i < doubleInputs.length; i++) {
            // The approach always works on normalized values.
            doubleInputs[i] = inputs.get(i).getNormalizedValue();
        }
        double[] outputs;
        try {
            outputs = getRepresentationApproach().calculateOutputs(doubleInputs);
        } catch (ModelException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
            // Callers receive null instead of a prediction.
            return null;
        }
        List<ComponentValue> values = new ArrayList<>();
        // The approach must return at least one value per output id; extra values are ignored.
        for (int k = 0; k < outputsIDs.size(); k++) {
            values.add(ComponentMap.getInstance().getComponent(ActionPerceptionPairMap.getInstance().getType(outputsIDs.get(k)))
                    .createValue(outputs[k], 1));
        }
        return toPredictable(values);
    }

    protected Predictable toPredictable(List<ComponentValue> values) {
        return new Perception(values);
    }

    /**
     * Values of the given fields of the pair, each read from the perception of its module at its
     * relative index.
     */
    protected List<ComponentValue> getValues(ActionPerceptionPair ap, List<String> fields) {
        ActionPerceptionPairMap map = ActionPerceptionPairMap.getInstance();
        List<ComponentValue> values = new ArrayList<>();
        for (String field : fields) {
            // Each field is looked up in its module's perception at the field's index within that
            // module.
            values.add(getPerception(ap, map.getModule(field)).get(map.getRelativeIndex(field)));
        }
        return values;
    }

    private Perception getPerception(ActionPerceptionPair ap, ActionPerceptionPairMap.APPairModule module) {
        switch (module) {
            case EXTERNAL_T:
                return ap.getExternalT();
            case INTERNAL_T:
                return ap.getInternalT();
            case EXTERNAL_T_N:
                return ap.getExternalTn();
            case INTERNAL_T_N:
                return ap.getInternalTn();
            // Satisfaction and any other module fall through to here.
            default:
                return ap.getSatisfactionTn();
        }
    }

    /**
     * Predictions and errors of the current parameters over the given elements of a memory.
     */
    public ModelData calculateData(List<Storageable> content) {
        double[][] predicted = new double[content.size()][];
        double[][] real = new double[content.size()][];
        // Row i of both arrays belongs to element i; an empty list gives NaN mean errors.
        for (int i = 0; i < content.size(); i++) {
            predicted[i] = getPredictedOutputs(content.get(i));
            real[i] = getRealOutputs(content.get(i));
        }
        return new ModelData(getNumberOfOutputs(), predicted, real);
    }

    protected double[] getPredictedOutputs(Storageable s) {
        return toArray(calculateOutput((Register) s).getValues());
    }

    protected double[] getRealOutputs(Storageable s) {
        return toArray(((Register) s).getOutputPerception().getValues());
    }

    private double[] toArray(List<ComponentValue> values) {
        double[] array = new double[values.size()];
        for (int i = 0; i < array.length; i++) {
            // Raw values rather than normalized ones, so predictions and real outputs are compared
            // in the same units.
            array[i] = values.get(i).getValue();
        }
        return array;
    }

    /**
     * Absolute error of each output (columns) for each memory element (rows) when the parameters
     * were last installed; null before the first updateModel.
     */
    public double[][] getSampleError() {
        return data == null ? null : data.getSampleError();
    }

    public double[][] getPredictedOutputs() {
        return data == null ? null : data.getPredictedOutputs();
    }

    public double[][] getRealOutputs() {
        return data == null ? null : data.getRealOutputs();
    }

    public double getAbsError() {
        // Unlike the getters above, this one requires updateModel to have run first.
        return data.getAbsError();
    }

    /**
     * The installed parameters in the form the long-term memory keeps.
     */
    public ModelToStore getModelToStore() {
        // The stored model keeps a copy of the memory content it was learned on: its context.
        Memory context = new NoReemplacementMemory();
        // The list is new but its elements are shared with the model's memory; later stores do not
        // reach the context.
        context.getContent().addAll(memory.getContent());
        return getRepresentationApproach().createModelToStore(new ArrayList<>(parameters), context, this,
                approachConfigurationPath, getIteration());
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        // Kept so that subclasses can read their own keys.
        configuration = conf;
        id = conf.getString("id");
        inputsIDs = conf.getList("inputs.id");
        outputsIDs = conf.getList("outputs.id");
        try {
            approach = (RepresentationApproach) Class.forName(conf.getString("approach.class")).newInstance();
            approach.configure(conf.subset("approach"));
            // Null when the approach reads no file.
            approachConfigurationPath = conf.getString("approach.file");

            memory = (Memory) Class.forName(conf.getString("memory.class")).newInstance();
            memory.configure(conf.subset("memory"));
            // The memory is linked back to this model only after its own configuration.
            memory.setModel(this);

            // Optional; users of getLTMemory must handle null.
            if (conf.containsKey("ltmemory.class")) {
                lTMemory = (LongTermMemory) Class.forName(conf.getString("ltmemory.class")).newInstance();
                lTMemory.configure(conf.subset("ltmemory"));
            }

            createLogs(conf);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // Any reflection failure is reported under the model id, which is read first for this
            // reason.
            throw new MissingConfigurationParameterException("Model " + id + ": " + ex);
        }
    }

    private void createLogs(Configuration conf)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        logs = new ArrayList<>();
        // Class i is configured from the log(i) block, so the two lists must stay aligned.
        List<String> classes = conf.getList("log.class");
        for (int i = 0; i < classes.size(); i++) {
            LogTool log = (LogTool) Class.forName(classes.get(i)).newInstance();
            log.setName(getID());
            log.configure(conf.subset("log(" + i + ")"));
            // Each log observes this model and is notified on every updateModel.
            log.setObservable(this);
            logs.add(log);
            LogToolSingleton.getInstance().addLog(log);
        }
    }
}
