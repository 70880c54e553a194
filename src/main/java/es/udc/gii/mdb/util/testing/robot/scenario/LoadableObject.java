package es.udc.gii.mdb.util.testing.robot.scenario;

/**
 * Abstract scenario object that adds no state beyond the identifier passed to the superclass.
 */
public abstract class LoadableObject extends ScenarioObject {
    /**
     * Constructor to create the scenario object.
     *
     * @param id Identifier of the object.
     */
    public LoadableObject(String id) {
        super(id);
    }
}
