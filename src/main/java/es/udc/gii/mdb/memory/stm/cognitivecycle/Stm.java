package es.udc.gii.mdb.memory.stm.cognitivecycle;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.memory.stm.ShortTermMemory;
import es.udc.gii.mdb.util.config.Configurable;

import org.apache.commons.configuration.Configuration;

/**
 * Represent a short term memory
 */
public abstract class Stm implements ShortTermMemory<CognitiveCycleElement>, Configurable {

    private EpisodicBuffer<CognitiveCycleElement> episodicBuffer;

    @Override
    public void configure(Configuration configuration) {
        // A fresh buffer is created on every configure call, dropping any stored episodes.
        episodicBuffer = new EpisodicBuffer<CognitiveCycleElement>();
        episodicBuffer.configure(configuration);
    }

    /**
     * Store a sensorimotor pair in the stm. If it is full an element will be replaced based on the policy of the
     * subclass
     */
    @Override
    public CognitiveCycleElement store(CognitiveCycleElement episode) {
        // Stays null when the buffer had room, so callers can tell that nothing was displaced.
        CognitiveCycleElement reemplaced = null;
        if (episodicBuffer.isFull()) {
            // Once full, the subclass decides both what leaves and whether the new episode enters.
            reemplaced = replaceWith(episode);
        } else {
            episodicBuffer.addEpisode(episode);
        }
        return reemplaced;
    }

    /**
     * Get Episodic buffer
     *
     * @return episodic buffer
     */
    public EpisodicBuffer<CognitiveCycleElement> getEpisodicBuffer() {
        return episodicBuffer;
    }

    /**
     * Replace an episode with another
     *
     * @param episode episode
     * @return episode replaced
     */
    protected abstract CognitiveCycleElement replaceWith(CognitiveCycleElement episode);
}
