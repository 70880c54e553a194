/*
 * On each update of the observed exploration criteria, logs one row: the iteration, then each
 * logged value followed by a tab, e.g. iteration 12 with values 0.5 and 0.7 gives 12, tab, 0.5,
 * tab, 0.7, tab.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationCriteria;
import es.udc.gii.mdb.core.MDBCore;

import java.util.List;
import java.util.Observable;

public class ExplorationCritLogTool extends EvolutionLogTool {

    @Override
    public void doUpdate(Observable o, Object arg) {
        ExplorationCriteria dec = (ExplorationCriteria) o;
        List<Double> valuesLog = dec.getLogData();        

        String line = MDBCore.getInstance().getIterations() + "\t";
        for(double d : valuesLog) {
            line = line + d + "\t";
        }

        this.printLine(line);
    }
}
