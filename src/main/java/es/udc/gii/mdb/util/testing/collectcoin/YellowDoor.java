package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.scenario.StateObject;

import java.awt.geom.Rectangle2D;

/**
 * A yellow door, a rectangle centred on its position, open while its button is pushed.
 */
public class YellowDoor extends ScenarioObject implements ColoredObject, StateObject {

    private final int width;

    private final int height;

    /**
     * The button that opens the door; with none the door stays closed.
     */
    private final GreenButton button;

    public YellowDoor(String id, int width, int height, GreenButton button) {
        super(id);
        this.width = width;
        this.height = height;
        this.button = button;
    }

    @Override
    public String getColor() {
        // Stays the same while the door is open, so sensors keep matching the door by this colour.
        return "#FFFF00";
    }

    /**
     * @return the colour of the door while open.
     */
    public String getOpenColor() {
        return "#FFFFCC";
    }

    @Override
    public boolean getDetectable() {
        return true;
    }

    @Override
    public double getState() {
        // Read from the button on every call, so the door closes as soon as the button is
        // unpushed.
        return isOpen() ? 1.0 : 0.0;
    }

    public boolean isOpen() {
        return button != null && button.isPushed();
    }

    /**
     * @return true if the segment from (x1, y1) to (x2, y2) touches the door.
     */
    public boolean cross(int x1, int y1, int x2, int y2) {
        // The position is the centre, so the corner is shifted by half the size, e.g. width 5 at x
        // 10 spans 7.5 to 12.5. A segment lying entirely inside also counts. Does not look at
        // isOpen.
        return new Rectangle2D.Double(getX() - width / 2.0, getY() - height / 2.0, width, height)
                .intersectsLine(x1, y1, x2, y2);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
