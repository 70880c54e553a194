/*
 * Tracks, for one reward model, two kinds of certainty. Success certainty grows with the length of
 * completed chains. Density certainty depends on how near a pair lies to its k-th nearest stored
 * episode. Distances and bounds use only the external-perception components at the indexes set by
 * configure, so configure must run first. updateDensityCertainty refreshes the bounds and dt_sat,
 * which getDensityCertainty reads. A bounded list of anti-trace pairs copied from the memory cache
 * answers nearest-distance queries. updateSuccessCertainty and storeAntiTrace need the memory to
 * be a MotivationCacheEpisodicBuffer.
 */
package es.udc.gii.mdb.action.chooser.exploration.evo;

import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationCacheEpisodicBuffer;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class EvoCertainty implements Configurable {
    
    private RewardModel rewardModel;
    private double successCertainty;
    private int k;
    /**
     * Accumulated success count; each qualifying chain adds its length divided by the memory's
     * trace size.
     */
    private double ns;
    private double nMax;
    private double minTraceSize;
    private double gamma;
    private Configuration configuration;
    private int[] indexes;
    /**
     * Saturation distance cached by updateDensityCertainty; it stays 0 until that method first
     * runs.
     */
    private double dt_sat;
    private Map<Integer, Double> minPd;
    private Map<Integer, Double> maxPd;
    private List<ActionPerceptionPair> antiTraces;
    /**
     * Number of the most recent cache episodes that storeAntiTrace will copy, counted up by
     * addAntiTrace.
     */
    private int currentAntiTrazeSize = 0;
    
    public EvoCertainty(RewardModel rewardModel) {
        this.rewardModel = rewardModel;
        successCertainty = 0;
        antiTraces = new ArrayList();
        minPd = new HashMap();
        maxPd = new HashMap();
    }
    
    public void updateDensityCertainty() {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
        List<MotivationEpisode> content = new ArrayList();
        content.addAll((Collection) memory.getContent());
        /*
         * Update minimum and maximum of perceptions of the memory 
         */
        minPd = new HashMap();
        maxPd = new HashMap();
        for (MotivationEpisode me : content) {
            if (me.getCertainty() == 1) {
                ActionPerceptionPair app = me.getActionPerceptionPair();
                for (int i : indexes) {
                    double appValue = app.getExternalTn().get(i).getValue();
                    if (!minPd.containsKey(i) || minPd.get(i) > appValue) {
                        minPd.put(i, appValue);
                    }
                    if (!maxPd.containsKey(i) || maxPd.get(i) < appValue) {
                        maxPd.put(i, appValue);
                    }
                }
            }
        }
        // Must follow the bounds update, since getDtsat reads minPd and maxPd.
        dt_sat = getDtsat();
    }
    
    public void updateSuccessCertainty() {
        MotivationCacheEpisodicBuffer memory = (MotivationCacheEpisodicBuffer) rewardModel.getMemory();
        List<MotivationEpisode> currentChain = memory.getCurrentChain();
        // Chains shorter than minTraceSize add nothing. Longer chains add their length divided by
        // the memory's trace size.
        ns += (currentChain.size() < minTraceSize) ? 0.0 : currentChain.size() / memory.getTraceSize();
        // For example, ns 2, nMax 8 and gamma 0.5 give (0.25)^0.5 = 0.5. Once ns reaches nMax, the
        // value is capped at 1.
        successCertainty = Math.min(1, Math.pow(ns / nMax, gamma));
    }
    
    /**
     * Keeps a sorted buffer of at most kIndex smallest distances to episodes with positive
     * certainty and returns its largest entry. With distances 5, 1, 3, 2 and kIndex 2, the buffer
     * goes [5], [1,5], [1,3], [1,2], giving 2. With fewer qualifying episodes than kIndex, the
     * farthest one found is returned. With none, or with an empty memory, the result is
     * Double.MAX_VALUE.
     */
    public double getDtk(ActionPerceptionPair app, int kIndex) {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
        List<Double> buffer = new ArrayList();
        List<MotivationEpisode> content = new ArrayList();
        content.addAll((Collection) memory.getContent());
        if (content.isEmpty()) {
            return Double.MAX_VALUE;
        }
        for (MotivationEpisode me : content) {
            if (me.getCertainty() > 0) {
                double distance = IntrinsicExplorationFunction.calculateDistance(app, me.getActionPerceptionPair(), indexes);
                if (buffer.size() == kIndex && distance < buffer.get(kIndex - 1)) {
                    buffer.remove(kIndex - 1);
                }
                
                if (buffer.size() < kIndex) {
                    buffer.add(distance);
                    Collections.sort(buffer);
                }
            }
        }
        return buffer.isEmpty() ? Double.MAX_VALUE : buffer.get(buffer.size() - 1);
    }
    
    public double getDtk(ActionPerceptionPair app) {
        return getDtk(app, k);
    }
    
    /**
     * k times the per-dimension spacing (product of ranges / memory size)^(1/dims), never below
     * 25. Ranges 400 and 100 with 100 episodes and k=3 give 3*sqrt(400) = 60. Without bounds (no
     * certainty-1 episode at the last updateDensityCertainty) every range counts as 1.
     */
    public double getDtsat() {
        double productRange = 1.0;
        double indexesSize = indexes.length;
        double memorySize = rewardModel.getMemory().getContent().size();
        if (memorySize > 0 && !maxPd.isEmpty()) {
            for (int i : indexes) {
                // Bounds exist for every index once one certainty-1 episode set them.
                double range = maxPd.get(i) - minPd.get(i);
                if (Math.abs(range) < 1E-6) {
                    range = 1;
                    // A flat dimension also drops out of the root's exponent, so the spacing is
                    // spread over the remaining dimensions only.
                    indexesSize -= 1;
                }
                productRange *= range;
            }
        }
        return Math.max(25, k * Math.pow(productRange / memorySize, 1 / indexesSize));
    }
    
    public double getDensityCertainty(ActionPerceptionPair app) {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
        if (memory.getContent().isEmpty()) {
            return 0.0;
        }
                
        // The activation distance is twice the cached dt_sat, and the k-th nearest distance is
        // compared against both through IntrinsicExplorationFunction.
        double dt_k = getDtk(app);
        double dt_act = 2 * dt_sat;
        return IntrinsicExplorationFunction.calculateDensityCertainty(dt_k, dt_sat, dt_act);
        
    }
    
    /**
     * Sets the nearest episode with positive certainty to certainty 0 instead of deleting it, so
     * later getDtk and removeNearest calls skip it. If no episode qualifies, nothing changes.
     */
    public void removeNearest(ActionPerceptionPair app) {
        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
        List<MotivationEpisode> content = new ArrayList();
        content.addAll((Collection) memory.getContent());
        MotivationEpisode nearestMe = null;
        double minDistance = Double.MAX_VALUE;
        for (MotivationEpisode me : content) {
            if (me.getCertainty() > 0) {
                double distance = IntrinsicExplorationFunction.calculateDistance(app, me.getActionPerceptionPair(), indexes);
                if (distance < minDistance) {
                    nearestMe = me;
                    minDistance = distance;
                }
            }
        }
        if (nearestMe != null) {
            nearestMe.setCertainty(0);
        }
    }
    
    public double getSuccessCertainty() {
        return successCertainty;
    }
    
    /**
     * Either certainty being 0 makes the combined certainty 0.
     */
    public double getCertainty(ActionPerceptionPair app) {
        return getSuccessCertainty() * getDensityCertainty(app);
    }
    
    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        this.configuration = configuration;
        nMax = configuration.getDouble("nMax");
        minTraceSize = configuration.getInt("minTraceSize");
        gamma = configuration.getDouble("gamma");
        k = configuration.getInt("k");
        // The indexes are fixed rather than read from the configuration. They pick the
        // external-perception components used for bounds and distances.
        indexes = new int[]{2, 5, 12};
    }
    
    public Configuration getConfiguration() {
        return configuration;
    }
    
    public double getNs() {
        return ns;
    }
    
    public void addAntiTrace() {
        currentAntiTrazeSize++;
    }

    public void resetAntiTrace() {
        currentAntiTrazeSize = 0;
    }
    
    /**
     * Returns the smallest distance to a stored anti-trace pair, or Double.MAX_VALUE when none is
     * stored.
     */
    public double getAntiTraceDistance(ActionPerceptionPair app) {
        if (antiTraces.isEmpty()) {
            return Double.MAX_VALUE;
        }
        List<Double> buffer = new ArrayList();
        for (ActionPerceptionPair actpp : antiTraces) {
            double distance = IntrinsicExplorationFunction.calculateDistance(app, actpp, indexes);
            if (buffer.size() == k && distance < buffer.get(k - 1)) {
                buffer.remove(k - 1);
            }
            if (buffer.size() < k) {
                buffer.add(distance);
                Collections.sort(buffer);
            }
        }
        return buffer.get(0);
    }
    
    public void storeAntiTrace() {
        MotivationCacheEpisodicBuffer memory = (MotivationCacheEpisodicBuffer) rewardModel.getMemory();
        List<MotivationEpisode> cacheContent = memory.getCache().getContent();
        // The start index is clamped at 0 when more episodes were counted than the cache holds. A
        // cache of 5 with a count of 8 copies all 5; a cache of 20 with a count of 3 copies the
        // last 3.
        int cacheInit = cacheContent.size()-currentAntiTrazeSize > 0? cacheContent.size()-currentAntiTrazeSize:0;
        List<MotivationEpisode> newTrace = cacheContent.subList(cacheInit, cacheContent.size());
        for (MotivationEpisode me : newTrace) {
            // The oldest pairs are evicted first, so the list never holds more than 30.
            while (antiTraces.size() >= 30) {
                antiTraces.remove(0);
            }
            antiTraces.add(me.getActionPerceptionPair());
        }
        // Resetting the count makes the next anti-trace start empty.
        resetAntiTraceIndex();
    }
    
    public void resetAntiTraceIndex(){
        currentAntiTrazeSize = 0;
    }
}
