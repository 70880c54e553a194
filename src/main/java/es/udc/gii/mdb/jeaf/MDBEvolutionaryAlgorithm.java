/*
 * Concrete evolutionary algorithm whose init hook is empty, so the inherited framework behaviour
 * runs unchanged.
 */
package es.udc.gii.mdb.jeaf;

import es.udc.gii.common.eaf.algorithm.EvolutionaryAlgorithm;

public class MDBEvolutionaryAlgorithm extends EvolutionaryAlgorithm{

    /**
     * Perform algorithm specific initialization tasks.
     */
    @Override
    protected void init() {
    }


}
