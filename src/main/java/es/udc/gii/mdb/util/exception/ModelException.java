package es.udc.gii.mdb.util.exception;

/**
 * A model cannot decode, calculate or save its representation.
 */
public class ModelException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public ModelException() {
    }


    public ModelException(String message) {
        super(message);
    }
}
