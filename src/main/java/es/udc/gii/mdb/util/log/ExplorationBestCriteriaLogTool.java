/*
 * On each update of the observed exploration chooser, logs one row with the iteration followed by
 * the values of its best entry, separated by tabs.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationChooser;
import es.udc.gii.mdb.action.chooser.exploration.ExplorationLogData;
import es.udc.gii.mdb.core.MDBCore;

import java.util.List;
import java.util.Observable;

public class ExplorationBestCriteriaLogTool extends EvolutionLogTool {

    @Override
    public void doUpdate(Observable o, Object arg) {
        ExplorationChooser dec = (ExplorationChooser) o;
        ExplorationLogData logData = dec.getLogData();
        // A negative best index means there is no best entry yet, and no row is printed.
        if(logData.getBestIndex() >= 0) {
            List<Double> bestLog = logData.getBest();        
            String line = "" + MDBCore.getInstance().getIterations() + "\t";
            for(Double d : bestLog) {            
                line = line + d + "\t";
            }

            this.printLine(line);
        }
    }
}
