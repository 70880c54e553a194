/*
 * Decay function that applies no decay: every step yields a factor of 1. configure reads no
 * settings, so any configuration is accepted.
 */
package es.udc.gii.mdb.action.chooser.exploration.decay;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;

public class NoDecayFunction implements DecayFunctionInterface{
    
    @Override
    public double getDecayValue(int x) {
        return 1;
    }
    
    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {

    }
}
