package es.udc.gii.mdb.util.config;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;

/**
 * Implementing this interface indicates that the object can be configured using an 
 * external configuration subset. It does not provide any guarantee about the nature the object.
 *
 */
public interface Configurable {
    /**
     * Configures the object with the external configuration subset
     * @param conf  a configuration subset. This subset is automatically extracted from
     *               the whole MDB configuration
     * @throws es.udc.gii.mdb.util.exception.MissingConfigurationParameterException 
     */
    public void configure(Configuration conf) throws MissingConfigurationParameterException;
}
