package es.udc.gii.mdb.util.testing.robot.scenario;

/**
 * An object with a state (a door open or closed, a button pushed or not) that state sensors read.
 */
public interface StateObject {

    /**
     * @return 1 when the object is active (open, pushed), 0 otherwise.
     */
    public double getState();

}
