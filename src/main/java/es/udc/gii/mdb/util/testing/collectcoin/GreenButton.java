package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.scenario.StateObject;

/**
 * A green button that a robot pushes by reaching it; the doors it belongs to are open while it is
 * pushed.
 */
public class GreenButton extends ScenarioObject implements ColoredObject, StateObject {

    /**
     * Starts false, so a new button reads state 0 and the doors it opens stay closed until push is
     * called.
     */
    private boolean pushed;

    public GreenButton(String id) {
        super(id);
    }

    @Override
    public String getColor() {
        // Sensors match objects by comparing this string, ignoring case, with their configured
        // colour.
        return "#008B00";
    }

    @Override
    public boolean getDetectable() {
        return true;
    }

    @Override
    public double getState() {
        return pushed ? 1.0 : 0.0;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void push() {
        pushed = true;
    }

    public void unPush() {
        pushed = false;
    }
}
