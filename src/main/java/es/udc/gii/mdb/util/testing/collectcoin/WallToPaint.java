/*
 * Paints a wall as a 4-pixel dark grey line from its start point to its end point.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws a wall as a thick dark line.
 */
public class WallToPaint extends ObjectToPaint<Wall> {

    public WallToPaint(Wall wall) {
        super(wall);
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        Wall wall = getScenarioObject();
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(4));
        // Scenario y grows upward, so it is subtracted from the origin y.
        g.drawLine((int) wall.getX() + x, y - (int) wall.getY(), (int) wall.getEndX() + x, y - (int) wall.getEndY());
        // Restores the default width so that later drawing is not thick.
        g.setStroke(new BasicStroke(1));
    }
}
