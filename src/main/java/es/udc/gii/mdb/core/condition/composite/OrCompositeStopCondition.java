package es.udc.gii.mdb.core.condition.composite;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.core.condition.StopCondition;

/**
 * This class implements a disjunctive combination of stop conditions. This
 * execution of a cycle is finished when at least one of conditions are true. <br>
 *
 * For an example of configuration of this condition see the documentation of
 * interface {@link es.udc.gii.mdb.core.condition.SimpleStopCondition SimpleStopCondition}
 * 
 * @see es.udc.gii.mdb.core.condition.SimpleStopCondition
 */
public class OrCompositeStopCondition extends CompositeStopCondition {

    /**
     * Evaluates this condition.
     *
     * @param core
     *            Core's instance, passed on to each combined condition.
     * @return <code>true</code> if some of al stops conditions are true and
     * <code>false</code> in other case.
     */
    @Override
    public boolean evaluateCondition(MDBCore core) {
        // Stops at the first true condition, so later conditions are not evaluated; an empty list
        // yields false.
        for (StopCondition sc : this.getStopConditions()) {
            if (sc.evaluateCondition(core)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
