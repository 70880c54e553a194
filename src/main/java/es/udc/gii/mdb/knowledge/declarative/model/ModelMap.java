package es.udc.gii.mdb.knowledge.declarative.model;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * Lazily created singleton holding the models of the declarativeKnowledge section of the MDB
 * configuration, keyed by id, in configuration order:
 * <pre>
 * &lt;declarativeKnowledge&gt;
 *   &lt;model&gt;&lt;class&gt;es.udc.gii.mdb.knowledge.declarative.model.Model&lt;/class&gt;&lt;id&gt;distanceModel&lt;/id&gt;...&lt;/model&gt;
 * &lt;/declarativeKnowledge&gt;
 * </pre>
 * Each model block is handed to the configure method of the class it names.
 */
public class ModelMap {

    /**
     * Built on the first getInstance call; the null check and the creation are not synchronized.
     */
    private static ModelMap instance = null;

    private Map<String, Model> models = new LinkedHashMap<>();

    private List<RewardModel> rewardsModels = new ArrayList<>();

    private ModelMap() {
        Configuration conf = MDBConfiguration.getInstance().subset("declarativeKnowledge");
        // Class i is paired with the model(i) block, so both lists follow the same configuration
        // order.
        List<String> classes = conf.getList("model.class");
        for (int i = 0; i < classes.size(); i++) {
            try {
                Model model = (Model) Class.forName(classes.get(i)).newInstance();
                model.configure(conf.subset("model(" + i + ")"));
                // A duplicate id replaces the earlier model but keeps the earlier position in the
                // order. The reward list keeps both.
                models.put(model.getID(), model);
                if (model instanceof RewardModel) {
                    rewardsModels.add((RewardModel) model);
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | MissingConfigurationParameterException ex) {
                // The failing model is logged and left out, and the remaining models still load;
                // lookups of its id give null.
                Logger.getLogger(ModelMap.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The MDB configuration must be loaded before the first call.
     */
    public static ModelMap getInstance() {
        if (instance == null) {
            instance = new ModelMap();
        }
        return instance;
    }

    /**
     * @return the model with this id, or null if there is none
     */
    public Model getModel(String id) {
        return models.get(id);
    }

    /**
     * @return the first model, in configuration order, that predicts this field of the pair, or
     * null if none does
     */
    public Model getModelByOutput(String field) {
        for (Model m : models.values()) {
            if (m.getOutputsIDs().contains(field)) {
                return m;
            }
        }
        return null;
    }

    /**
     * @return all the models in configuration order
     */
    public Collection<Model> getModels() {
        // This is a live view of the map's values, not a copy.
        return models.values();
    }

    /**
     * @return the reward models in configuration order
     */
    public List<RewardModel> getRewardsModels() {
        return rewardsModels;
    }
}
