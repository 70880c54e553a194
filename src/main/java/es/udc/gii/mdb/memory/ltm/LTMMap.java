package es.udc.gii.mdb.memory.ltm;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;

/**
 * Lazily created singleton giving the long-term memory of each model; every model builds its own
 * from its configuration.
 */
public class LTMMap {

    private static LTMMap instance = null;

    private LTMMap() {
    }

    public static LTMMap getInstance() {
        if (instance == null) {
            instance = new LTMMap();
        }
        return instance;
    }

    public LongTermMemory getLongTermMemory(String modelId) {
        // Holds no state. Every call asks the model map for that model's own memory.
        return ModelMap.getInstance().getModel(modelId).getLTMemory();
    }
}
