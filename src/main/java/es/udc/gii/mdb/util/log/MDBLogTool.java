package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;

import java.util.Observable;

/**
 * This is a class, based on Observer Pattern, that logs information about the
 * state of the execution of the MDBcore iterations. This class is an abstract
 * class which determines the basic behaviour of all the derived classes.
 *
 * Each implementation of a logger for a specific data which needs to be logged
 * in a file has an implementation of this class.
 *
 */
public abstract class MDBLogTool extends LogTool  {
    /**
     * The argument is ignored. Every subclass observes the MDBCore singleton, which is what lets
     * doUpdate cast the observable to MDBCore.
     */
    @Override
    public void setObservable(Observable observable) {
        MDBCore core = MDBCore.getInstance();
        core.addObserver(this);
    }
}
