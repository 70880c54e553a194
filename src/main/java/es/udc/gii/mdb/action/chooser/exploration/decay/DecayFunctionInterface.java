/*
 * Contract for a configurable function mapping an integer step to a decay factor.
 */
package es.udc.gii.mdb.action.chooser.exploration.decay;

import es.udc.gii.mdb.util.config.Configurable;

public interface DecayFunctionInterface extends Configurable{
   
    public double getDecayValue(int x);
}
