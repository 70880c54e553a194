/*
 * Contract for exploration criteria: score one pair or a list, receive updates and expose log
 * data.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.List;

public interface ExplorationCriteria extends Configurable {

    public double getValue(ActionPerceptionPair app);

    public void updateData(ActionPerceptionPair app);

    public List<Double> getLogData();
    
    public List<List<Double>> getLogMultipleData();
    
    public List<Double> getValues(List<ActionPerceptionPair> appList);
    
}
