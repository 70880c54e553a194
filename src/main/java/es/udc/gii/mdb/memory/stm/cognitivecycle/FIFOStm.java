package es.udc.gii.mdb.memory.stm.cognitivecycle;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;

/**
 * Represent a First In First Out Short Term Memory
 */
public class FIFOStm extends Stm {

    /**
     * Remove the least recent episode and add the new one to the memory
     *
     * @param episode The episode
     * @return The least recent episode
     */
    @Override
    protected CognitiveCycleElement replaceWith(CognitiveCycleElement episode) {
        // Index 0 holds the oldest episode because addEpisode appends new episodes at the end.
        CognitiveCycleElement replaced = getEpisodicBuffer().removeEpisode(0);
        getEpisodicBuffer().addEpisode(episode);
        return replaced;
    }
}
