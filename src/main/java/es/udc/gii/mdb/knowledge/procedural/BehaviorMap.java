/*
 * Lazily created singleton that builds behaviors from the proceduralKnowledge configuration. For
 * each configured index it builds two separate SimpleBehavior objects from the same subset, one
 * for the current map and one for the cloned map, both keyed by the configured id. A configuration
 * failure is logged and the loop moves on to the next index.
 */
package es.udc.gii.mdb.knowledge.procedural;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

public class BehaviorMap {
   
    private static BehaviorMap instance = null;

    private Map<String,Behavior> currentBehaviors = new HashMap<>();
    
    private Map<String,Behavior> clonedBehaviors = new HashMap<>();

    private BehaviorMap(){
        
        Configuration behaviors =  MDBConfiguration.getInstance().subset("proceduralKnowledge");

        List<String> behavClasses = behaviors.getList("behavior.class");

        // Index i selects the subset behavior(i); a repeated id replaces the earlier entry in both
        // maps.
        for (int i = 0; i < behavClasses.size(); i++){
            try {
                SimpleBehavior simpleBehavior = new SimpleBehavior();
                simpleBehavior.configure(behaviors.subset("behavior(" + i + ")"));
                currentBehaviors.put(simpleBehavior.getID(), simpleBehavior);

                // A second, independent configure call keeps this object apart from the current
                // one.
                SimpleBehavior simpleBehavior2 = new SimpleBehavior();
                simpleBehavior2.configure(behaviors.subset("behavior(" + i + ")"));
                clonedBehaviors.put(simpleBehavior2.getID(), simpleBehavior2);
            } catch (MissingConfigurationParameterException ex) {
                Logger.getLogger(BehaviorMap.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static BehaviorMap getInstance(){
        // Behaviors are built only on the first call; later calls return the same instance.
        if(instance==null) instance = new BehaviorMap();
        return instance;
    }

    public Behavior getBehavior(String key){
        return currentBehaviors.get(key);
    }
    
    public Behavior getClonedBehavior(String key){
        return clonedBehaviors.get(key);
    }

    /**
     * Only the current behaviors are listed; cloned ones are reachable by key alone.
     */
    public Collection<Behavior> getBehaviors(){
        return  currentBehaviors.values();
    }
}
