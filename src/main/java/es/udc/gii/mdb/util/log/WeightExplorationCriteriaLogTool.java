/*
 * Log tool whose update handler does nothing, so it writes no lines.
 */
package es.udc.gii.mdb.util.log;

import java.util.Observable;

public class WeightExplorationCriteriaLogTool extends EvolutionLogTool
{   
    @Override
    public void doUpdate(Observable o, Object arg)
    {
    }    
}
