/*
 * Holds once the core's iteration count reaches the limit read from the cycles key, so configure
 * must run before the first evaluation.
 */
package es.udc.gii.mdb.core.condition.impl;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.core.condition.SimpleStopCondition;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;

/**
 * True once the core has run the configured number of cycles (key <tt>cycles</tt>).
 */
public class MaxCyclesStopCondition implements SimpleStopCondition {

    private int cycles;

    @Override
    public boolean evaluateCondition(MDBCore core) {
        // The >= test makes a limit of 10 hold when getIterations returns 10, and a limit of 0
        // hold at once.
        return core.getIterations() >= cycles;
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        // A missing key throws instead of leaving the limit at 0.
        if (!conf.containsKey("cycles")) {
            throw new MissingConfigurationParameterException("cycles");
        }
        cycles = conf.getInt("cycles");
    }
}
