package es.udc.gii.mdb.util.exception;

/**
 * A parameter needed to configure an object is not in its configuration subset.
 */
public class MissingConfigurationParameterException extends Exception {

    /**
     * Checked, so callers of configure must catch or declare it.
     */
    public MissingConfigurationParameterException() {
    }


    public MissingConfigurationParameterException(String message) {
        super(message);
    }
}
