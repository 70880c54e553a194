package es.udc.gii.mdb.memory.ltm;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.List;

/**
 * Long-term memory of a model: keeps the models judged worth storing.
 */
public interface LongTermMemory extends Configurable {

    public List<ModelToStore> getStoredModels();

    public boolean isEmpty();

    /**
     * Adds the model without applying any criteria. update is the path that applies them.
     */
    public void storeModel(ModelToStore model);

    public void deleteModel(ModelToStore model);

    /**
     * Offers the model, just updated by its learning, to the memory, which stores it if its
     * criteria say so.
     */
    public void update(Model model);
}
