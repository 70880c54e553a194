package es.udc.gii.mdb.util.testing.robot.scenario;

/**
 * An object placed in a scenario, at a position (x, y) with y growing upward.
 */
public abstract class ScenarioObject {

    /**
     * Identifier of the object, its key in the scenario.
     */
    private final String id;

    /**
     * Both coordinates start at 0, the centre of the scenario, until set; painters flip y because
     * it grows upward.
     */
    private double x;

    private double y;

    /**
     * Constructor to create the scenario object.
     *
     * @param id Identifier of the object.
     */
    public ScenarioObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
