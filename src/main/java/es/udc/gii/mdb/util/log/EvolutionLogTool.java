/*
 * Log tools that register themselves as observers of the given observable.
 */
package es.udc.gii.mdb.util.log;

import java.util.Observable;

public abstract class EvolutionLogTool extends LogTool{
    
    @Override
    public void setObservable(Observable m){
        m.addObserver(this);
    }
}
