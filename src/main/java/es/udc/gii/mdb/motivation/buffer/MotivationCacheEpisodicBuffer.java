package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.memory.stm.cognitivecycle.EpisodicBuffer;

import org.apache.commons.configuration.Configuration;

/**
 * Episodic buffer that also caches every new episode, rewarded or not, the oldest leaving first
 * (key cache.capacity); its newest episodes are the ones taken as an anti-trace.
 */
public class MotivationCacheEpisodicBuffer extends MotivationEpisodicBuffer {

    private EpisodicBuffer<MotivationEpisode> cache = new EpisodicBuffer<>();

    @Override
    public void addEpisode(MotivationEpisode episode) {
        // Every episode reaches the cache, including those that never join a rewarded trace.
        cache.addEpisode(episode);
        super.addEpisode(episode);
    }

    public EpisodicBuffer<MotivationEpisode> getCache() {
        return cache;
    }

    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // The cache reads its own keys under the cache prefix, e.g. cache.capacity.
        cache.configure(conf.subset("cache"));
    }
}
