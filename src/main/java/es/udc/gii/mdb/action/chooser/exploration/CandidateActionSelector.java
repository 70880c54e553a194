/*
 * Declares a configurable component that, given the current action-perception pair, returns the
 * list of candidate actions to try.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.List;

public interface CandidateActionSelector extends Configurable {

    public List<Action> getActionsToTry(ActionPerceptionPair actualActionPerceptionPair);

}
