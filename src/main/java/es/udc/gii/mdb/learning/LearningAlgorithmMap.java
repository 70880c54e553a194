package es.udc.gii.mdb.learning;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * Lazily created singleton holding the learning algorithm of each model, keyed by model id. The
 * algorithms are read from the learning section of the MDB configuration: one algorithm element
 * per model, whose class is instantiated and configured with its own block.
 */
public class LearningAlgorithmMap {

    private static LearningAlgorithmMap instance = null;

    /**
     * A LinkedHashMap keeps configuration order for learn(). If two algorithms share a model id,
     * only the later one is kept, in the earlier one's position.
     */
    private Map<String, LearningAlgorithm> algorithms = new LinkedHashMap<>();

    private LearningAlgorithmMap() {

        Configuration learning = MDBConfiguration.getInstance().subset("learning");

        // One class per algorithm element. Index i matches the algorithm(i) block read below.
        List<String> classes = learning.getList("algorithm.class");

        for (int i = 0; i < classes.size(); i++) {
            try {
                // A class that fails to load, instantiate or configure is logged and skipped, and
                // the remaining ones are still registered.
                LearningAlgorithm algorithm = (LearningAlgorithm) Class.forName(classes.get(i))
                        .newInstance();
                algorithm.configure(learning.subset("algorithm(" + i + ")"));
                algorithms.put(algorithm.getModelID(), algorithm);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | MissingConfigurationParameterException ex) {
                Logger.getLogger(LearningAlgorithmMap.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static LearningAlgorithmMap getInstance() {
        if (instance == null) {
            // Built on first use, which is when the learning configuration is read.
            instance = new LearningAlgorithmMap();
        }
        return instance;
    }

    public LearningAlgorithm getByModelId(String id) {
        // Returns null for a model with no algorithm.
        return algorithms.get(id);
    }

    /**
     * One learning step of every algorithm, in configuration order. The core calls it once per
     * iteration.
     */
    public void learn() {
        for (LearningAlgorithm algorithm : algorithms.values()) {
            algorithm.learn();
        }
    }
}
