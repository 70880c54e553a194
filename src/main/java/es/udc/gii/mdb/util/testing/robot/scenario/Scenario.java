package es.udc.gii.mdb.util.testing.robot.scenario;

import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.testing.view.ScenarioToPaint;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.Vector2d;

/**
 * The world where a robot lives: its objects, keyed by id, and the panel that paints them. The
 * world is WIDTH x HEIGHT units centred at the origin.
 */
public abstract class Scenario implements Configurable {

    /**
     * The world spans x in [-400, 400] and y in [-300, 300] around the origin.
     */
    public static final int WIDTH = 800;

    public static final int HEIGHT = 600;

    /**
     * LinkedHashMap keeps insertion order, so when objects are at the same distance detect keeps
     * the one added first.
     */
    private final Map<String, ScenarioObject> scenarioObjects = new LinkedHashMap<>();

    /**
     * Created with this while Scenario is being constructed, before subclass fields are set.
     */
    private final ScenarioToPaint scenarioToPaint = new ScenarioToPaint(this);

    /**
     * Called by the robot at the start of each cycle, before its loop.
     */
    public abstract void cycleInit(ScenarioObject scenarioObject);

    /**
     * Called by the robot at the end of each cycle, after its loop.
     */
    public abstract void cycleFinished(ScenarioObject scenarioObject);

    /**
     * Called after an object has moved.
     */
    public abstract void notifyChange(ScenarioObject scenarioObject);

    public Map<String, ScenarioObject> getScenarioObjects() {
        return scenarioObjects;
    }

    /**
     * @return the vector from the robot position to the object position.
     */
    public Vector2d getDistanceVector(double robotX, double robotY, double objX, double objY) {
        // Points from robot to object; getDistance uses only its length, so the direction matters
        // only to other callers.
        return new Vector2d(objX - robotX, objY - robotY);
    }

    public ScenarioToPaint getScenarioToPaint() {
        return scenarioToPaint;
    }
}
