package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.action.chooser.exploration.MultipleRewardsWeightingCompositeExplorationCriteria;
import es.udc.gii.mdb.core.MDBCore;

import java.util.Observable;

/**
 * This class print the current weights used for calculate a combine exploration
 * criteria.
 */
public class MultipleWeightExplorationCriteriaLogTool extends EvolutionLogTool{

    @Override
    public void doUpdate(Observable o, Object arg) {
        // The observable must be this exploration criterion. The iteration is taken from MDBCore,
        // not from the criterion, and getLogData is appended as is.
        MultipleRewardsWeightingCompositeExplorationCriteria mrwcec = (MultipleRewardsWeightingCompositeExplorationCriteria)o;
        String line = MDBCore.getInstance().getIterations() + "\t" + mrwcec.getLogData();
        printLine(line);
    }
}
