/*
 * Contract for configurable sources of weights for combining exploration criteria, refreshed from
 * a given action-perception pair.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.List;

public interface WeigthingCompositeExplorationCriteria extends Configurable {
    
    public List<Double> updateWeights(ActionPerceptionPair app);
    
}
