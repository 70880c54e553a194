/*
 * Paints a button as a circle in its colour: outlined while pushed, filled otherwise.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.view.paint.ColorUtils;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Graphics2D;

/**
 * Draws a button as a circle centred on its position, filled while not pushed.
 */
public class GreenButtonToPaint extends ObjectToPaint<GreenButton> {

    private static final int SIZE = 20;

    public GreenButtonToPaint(GreenButton button) {
        super(button);
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        GreenButton gb = getScenarioObject();
        g.setColor(ColorUtils.hex2Rgb(gb.getColor()));
        if (gb.isPushed()) {
            // Scenario y grows upward, so it is subtracted from the origin y; SIZE / 2 centres the
            // oval, e.g. button (0, 0) with origin (400, 300) gives corner (390, 290).
            g.drawOval((int) getX() + x - SIZE / 2, y - (int) getY() - SIZE / 2, SIZE, SIZE);
        } else {
            g.fillOval((int) getX() + x - SIZE / 2, y - (int) getY() - SIZE / 2, SIZE, SIZE);
        }
    }
}
