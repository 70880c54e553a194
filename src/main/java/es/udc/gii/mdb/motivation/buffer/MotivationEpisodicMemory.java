package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.cognitivecycle.EpisodicBuffer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Episodic memory of a reward model. Every new episode joins the current chain, which keeps the
 * last traceSize episodes since the last reward. When an episode is rewarded, the chain is the
 * trace that led to the reward: each of its episodes gets its delayed reward and certainty 1 and
 * is stored, the oldest stored episodes leaving first once the memory is full. The chain is
 * restarted by the first episode after the reward. Keys: capacity, traceSize.
 */
public class MotivationEpisodicMemory extends Memory {

    /**
     * The stored episodes of rewarded traces, the oldest first; it is the content of the memory.
     */
    private EpisodicBuffer<MotivationEpisode> episodicBuffer = new EpisodicBuffer<>();

    private List<MotivationEpisode> currentChain = new ArrayList<>();

    private int traceSize;

    private boolean lastEpisodeRewarded;

    /**
     * Adds the episode to the current chain; a rewarded episode stores the chain as a trace.
     */
    public void addEpisode(MotivationEpisode episode) {
        // The previous episode closed a trace, so this one starts a new chain. The old list is
        // replaced, not cleared, so a list taken from getCurrentChain keeps the stored trace.
        if (lastEpisodeRewarded) {
            currentChain = new ArrayList<>();
        }
        currentChain.add(episode);
        // Keeps stepsToReward at most traceSize - 1, so every linear delayed reward stays above 0.
        if (currentChain.size() > traceSize) {
            currentChain.remove(0);
        }
        // Only a strictly positive reward ends a trace; 0 or a negative reward just extends the
        // chain.
        lastEpisodeRewarded = episode.getReward() > 0;
        if (lastEpisodeRewarded) {
            int size = currentChain.size();
            for (int i = 0; i < size; i++) {
                MotivationEpisode me = currentChain.get(i);
                // stepsToReward counts back from the rewarded episode at the end of the chain.
                // Example: traceSize 4, reward 1 and a chain of 4 give 0.25, 0.5, 0.75 and 1 from
                // oldest to newest.
                me.setReward(getDelayedReward(me, episode.getReward(), size - 1 - i));
                me.setCertainty(1);
                store(me);
            }
        }
    }

    /**
     * Reward of an episode of a rewarded trace: it falls linearly from the reward, at the rewarded
     * episode, by reward/traceSize per step back.
     *
     * @param stepsToReward 0 for the rewarded episode, 1 for the one before...
     */
    protected double getDelayedReward(MotivationEpisode episode, double reward, int stepsToReward) {
        return reward * (traceSize - stepsToReward) / traceSize;
    }

    /**
     * The oldest stored episode leaves.
     */
    @Override
    protected Storageable replaceWith(Storageable s) {
        // Index 0 holds the oldest because new episodes are appended at the end.
        Storageable oldest = getContent().remove(0);
        getContent().add(s);
        return oldest;
    }

    @Override
    public List<Storageable> getContent() {
        // The raw cast lets the list of episodes be seen as storageables; elements are not
        // checked.
        return (List) episodicBuffer.getContent();
    }

    public EpisodicBuffer<MotivationEpisode> getEpisodicBuffer() {
        return episodicBuffer;
    }

    /**
     * The episodes since the last reward (at most traceSize), or the trace just stored if the last
     * episode was rewarded.
     */
    public List<MotivationEpisode> getCurrentChain() {
        return currentChain;
    }

    public double getTraceSize() {
        return traceSize;
    }

    public boolean isLastEpisodeRewarded() {
        return lastEpisodeRewarded;
    }

    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // Required: a missing traceSize makes getInt throw NoSuchElementException.
        traceSize = conf.getInt("traceSize");
    }
}
