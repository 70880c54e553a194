package es.udc.gii.mdb.memory.ltm.stabilityltm;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.LongTermMemory;
import es.udc.gii.mdb.memory.ltm.stabilityltm.replacement.ReplacementStrategy;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityStrategy;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Long-term memory that takes a model when its stability strategy judges it stable; the
 * replacement strategy then decides whether it is stored and which stored models it displaces.
 */
public class LTMemoryStability implements LongTermMemory {

    /**
     * Changed only through storeModel and deleteModel. The replacement strategy gets this memory
     * through setLTM.
     */
    private List<ModelToStore> storedModels = new ArrayList<>();

    private StabilityStrategy stabilityStrategy;

    private ReplacementStrategy replacementStrategy;

    /**
     * Keys: stability.class and replacement.class, each strategy configured with its own block
     * (stability, replacement).
     */
    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        try {
            // setLTM runs before configure, so the strategy already has its memory when it is
            // configured.
            replacementStrategy = (ReplacementStrategy) Class.forName(
                    conf.getString("replacement.class")).newInstance();
            replacementStrategy.setLTM(this);
            replacementStrategy.configure(conf.subset("replacement"));

            stabilityStrategy = (StabilityStrategy) Class.forName(
                    conf.getString("stability.class")).newInstance();
            stabilityStrategy.configure(conf.subset("stability"));
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // Load and instantiation failures of either class are reported as a missing
            // configuration parameter.
            throw new MissingConfigurationParameterException("stability.class, replacement.class: " + ex);
        }
    }

    /**
     * The model is handed to the replacement strategy when the stability strategy answers 1
     * (stable).
     */
    @Override
    public void update(Model model) {
        // Any answer other than 1 leaves the model out.
        if (stabilityStrategy.isStable(model) == 1) {
            replacementStrategy.storeModel(model);
        }
    }

    @Override
    public List<ModelToStore> getStoredModels() {
        return storedModels;
    }

    @Override
    public boolean isEmpty() {
        return storedModels.isEmpty();
    }

    @Override
    public void storeModel(ModelToStore model) {
        // There is no duplicate check, so the same model can be added twice.
        storedModels.add(model);
    }

    @Override
    public void deleteModel(ModelToStore model) {
        // Removes only the first equal entry.
        storedModels.remove(model);
    }

    public StabilityStrategy getStabilityStrategy() {
        return stabilityStrategy;
    }
}
