/*
 * Keeps one shared set of short-term memories, keyed by id, and sends each stored episode to every
 * one of them. getInstance creates the single instance on first use, getShortTermMemory looks a
 * memory up by its id, and store passes the episode on.
 */
package es.udc.gii.mdb.memory.stm;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class STMForEachModel implements ShortTermMemoryFacade<CognitiveCycleElement>, Configurable {

    private static STMForEachModel instance = null;
    private Map<String, ShortTermMemory<CognitiveCycleElement>> shortTermMemories;

    private STMForEachModel() {
    }

    /**
     * Get STM
     *
     * @return STM
     */
    public static STMForEachModel getInstance() {
        // Created on the first call only; every later call returns that same object.
        if (instance == null) {
            instance = new STMForEachModel();
        }
        return instance;
    }

    @Override
    public ShortTermMemory<CognitiveCycleElement> getShortTermMemory(String shortTermMemoryId) {
        return shortTermMemories.get(shortTermMemoryId);
    }

    @Override
    public void store(CognitiveCycleElement episode) {
        for (ShortTermMemory stm : shortTermMemories.values()) {
            // Each memory gets its own clone, so changes or replacements in one memory cannot
            // alter the episode held by another.
            CognitiveCycleElement cloned = episode.clone();
            stm.store(cloned);
        }
    }

    @Override
    public void configure(Configuration configuration) {

    }
}
