/*
 * Logs every list of values held by the observed exploration chooser's log data, one row per list,
 * each row starting with the iteration.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationChooser;
import es.udc.gii.mdb.action.chooser.exploration.ExplorationLogData;
import es.udc.gii.mdb.core.MDBCore;

import java.util.List;
import java.util.Observable;

public class ExplorationCriteriaLogTool extends EvolutionLogTool {

    @Override
    public void doUpdate(Observable o, Object arg) {
        ExplorationChooser dec = (ExplorationChooser) o;
        ExplorationLogData logData = dec.getLogData();
        // Null or empty log data prints nothing, not even the two closing lines.
        if(logData != null && !logData.getValues().isEmpty()) {
            for(List<Double> list : logData.getValues()) {
                String line = "" + MDBCore.getInstance().getIterations() + "\t";
                for(Double d : list) {
                    line = line + d + "\t";
                }
                
                this.printLine(line);
            }

            // Each closing line is a newline character passed as the line text.
            this.printLine("\n");
            this.printLine("\n");
        }
    }
}
