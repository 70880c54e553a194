/*
 * Base type for criteria that learn from experience and score contexts of type E. A caller
 * refreshes the criterion with update, checks isAvailable, and then evaluates contexts or builds
 * goals from it.
 */
package es.udc.gii.mdb.motivation.singularity;

import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.util.List;

public abstract class SingularityCriterion <E> {

    public abstract void update();
    
    public abstract double evaluate(E context);
    
    /**
     * Returns a goal with the current criterion.
     */
    public abstract MotivationGoal<E> createGoal();
    
    /**
     * Only composite criteria override this; a plain criterion always throws
     * UnsupportedOperationException here.
     */
    public void addCriterion(SingularityCriterion criterion, double weight){
        throw new UnsupportedOperationException();
    }
    
    public abstract boolean isAvailable();
    
    /**
     * Returns goals over action-perception pairs, whatever the type parameter is.
     */
    public abstract List<MotivationGoal<ActionPerceptionPair>> proposeGoals();
    
}
