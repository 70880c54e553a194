/*
 * Holds once a wall-clock span has passed since configure ran, so configure starts the clock and
 * calling it again restarts it.
 */
package es.udc.gii.mdb.core.condition.impl;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.core.condition.SimpleStopCondition;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;

/**
 * True once the configured time has passed since the condition was configured
 * (key <tt>milliseconds</tt> or <tt>seconds</tt>).
 */
public class MaxTimeStopCondition implements SimpleStopCondition {

    private long start;

    private long milliseconds;

    @Override
    public boolean evaluateCondition(MDBCore core) {
        // With seconds = 2, milliseconds is 2000 and the condition turns true 2000 ms after start.
        return System.currentTimeMillis() - start >= milliseconds;
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        // When both keys are present, milliseconds wins and seconds is ignored.
        if (conf.containsKey("milliseconds")) {
            milliseconds = conf.getLong("milliseconds");
        } else if (conf.containsKey("seconds")) {
            milliseconds = conf.getLong("seconds") * 1000;
        } else {
            throw new MissingConfigurationParameterException("milliseconds or seconds");
        }
        // The clock starts only after a limit was read, so a throwing configure leaves start
        // unchanged.
        start = System.currentTimeMillis();
    }
}
