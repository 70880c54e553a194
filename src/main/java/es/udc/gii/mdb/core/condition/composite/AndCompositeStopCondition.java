package es.udc.gii.mdb.core.condition.composite;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.core.condition.StopCondition;

/**
 * This class implements a conjunctive combination of stop conditions. This
 * execution of a cycle is finished when all of conditions are true. <br>
 *
 * For an example of configuration of this condition see the documentation of
 * interface {@link es.udc.gii.mdb.core.condition.SimpleStopCondition SimpleStopCondition}
 *
 * @see es.udc.gii.mdb.core.condition.SimpleStopCondition
 */
public class AndCompositeStopCondition extends CompositeStopCondition {

    /**
     * Evaluates this condition.
     *
     * @param core
     *            Core's instance, passed on to each combined condition.
     * @return <code>true</code> if all al stops conditions are true and
     * <code>false</code> in other case.
     */
    @Override
    public boolean evaluateCondition(MDBCore core) {
        // Stops at the first false condition, so later conditions are not evaluated; an empty list
        // yields true.
        for (StopCondition sc : this.getStopConditions()) {
            if (!sc.evaluateCondition(core)) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
}
