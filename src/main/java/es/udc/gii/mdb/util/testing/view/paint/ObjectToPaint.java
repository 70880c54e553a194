package es.udc.gii.mdb.util.testing.view.paint;

import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.view.ScenarioToPaint;

import java.awt.Graphics2D;

/**
 * Paints one scenario object in the scenario panel.
 *
 * @param <T> type of the object painted
 */
public abstract class ObjectToPaint<T extends ScenarioObject> {

    private final T scenarioObject;

    /**
     * The panel this object is painted in.
     */
    private ScenarioToPaint scenario;

    public ObjectToPaint(T scenarioObject) {
        this.scenarioObject = scenarioObject;
    }

    /**
     * Paints the object.
     *
     * @param x screen x of the scenario origin
     * @param y screen y of the scenario origin (screen y grows downward)
     */
    public abstract void paint(Graphics2D g, int x, int y);

    public T getScenarioObject() {
        return scenarioObject;
    }

    /**
     * Read from the scenario object at every call, so each paint follows its current position.
     */
    public double getX() {
        return scenarioObject.getX();
    }

    public double getY() {
        return scenarioObject.getY();
    }

    /**
     * Null until the object is added to a ScenarioToPaint with addObject.
     */
    public ScenarioToPaint getScenario() {
        return scenario;
    }

    public void setScenario(ScenarioToPaint scenario) {
        this.scenario = scenario;
    }
}
