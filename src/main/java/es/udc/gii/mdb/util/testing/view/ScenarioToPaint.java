package es.udc.gii.mdb.util.testing.view;

import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that paints the objects of a scenario, kept in groups ("Wall", "Door", "Button",
 * "RedCoin", "BlueBox", ...) painted in the order the groups were added. The scenario origin is
 * the centre of the panel.
 */
public class ScenarioToPaint extends JPanel {

    private final Scenario scenario;

    /**
     * Groups keep their insertion order, which is the paint order: later groups are painted over
     * earlier ones.
     */
    private final Map<String, List<ObjectToPaint>> objects = new LinkedHashMap<>();

    public ScenarioToPaint(Scenario scenario) {
        this.scenario = scenario;
        setPreferredSize(new Dimension(Scenario.WIDTH, Scenario.HEIGHT));
        setBackground(Color.WHITE);
    }

    public Scenario getScenario() {
        return scenario;
    }

    /**
     * Adds an object to paint to a group.
     */
    public void addObject(String group, ObjectToPaint objectToPaint) {
        // Each object gets the panel it is painted in.
        objectToPaint.setScenario(this);
        objects.computeIfAbsent(group, k -> new ArrayList<>()).add(objectToPaint);
    }

    /**
     * @return the objects of a group, empty if there are none.
     */
    public List<ObjectToPaint> getObjectsById(String group) {
        // A missing group gives an immutable empty list; adding to it throws.
        return objects.getOrDefault(group, Collections.emptyList());
    }

    /**
     * Repaints the scenario after a change.
     */
    public void fireStateChanged() {
        // repaint only queues a paint on the event thread.
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (List<ObjectToPaint> group : objects.values()) {
            for (ObjectToPaint otp : group) {
                // The origin is the panel centre: an 800x600 panel gives (400, 300).
                otp.paint((Graphics2D) g, getWidth() / 2, getHeight() / 2);
            }
        }
    }
}
