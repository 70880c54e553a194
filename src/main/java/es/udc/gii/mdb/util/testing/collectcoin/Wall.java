package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;

import java.awt.geom.Line2D;

/**
 * A wall: a segment from its position, of the given length, rightward ("horizontal") or upward
 * ("vertical").
 */
public class Wall extends ScenarioObject {

    private final int length;

    private final String orientation;

    public Wall(String id, int length, String orientation) {
        super(id);
        this.length = length;
        this.orientation = orientation;
    }

    /**
     * @return true if the segment from (x1, y1) to (x2, y2) crosses the wall.
     */
    public boolean cross(int x1, int y1, int x2, int y2) {
        // Line2D.linesIntersect also counts touching and collinear overlap, so a move that only
        // ends on the wall still crosses it.
        return Line2D.linesIntersect(x1, y1, x2, y2, getX(), getY(), getEndX(), getEndY());
    }

    public double getEndX() {
        // Any orientation other than "horizontal", ignoring case, is treated as vertical; a
        // negative length runs left or down instead.
        return orientation.equalsIgnoreCase("horizontal") ? getX() + length : getX();
    }

    public double getEndY() {
        return orientation.equalsIgnoreCase("horizontal") ? getY() : getY() + length;
    }

    public String getOrientation() {
        return orientation;
    }
}
