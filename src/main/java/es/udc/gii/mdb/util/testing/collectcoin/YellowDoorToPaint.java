/*
 * Draws a door as a filled rectangle centred on its position, in its open colour when open and its
 * normal colour when closed.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.view.paint.ColorUtils;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Graphics2D;

public class YellowDoorToPaint extends ObjectToPaint<YellowDoor> {

    public YellowDoorToPaint(YellowDoor door) {
        super(door);

    }

    @Override
    public void paint(Graphics2D g, int x, int y) {                

        YellowDoor yd = getScenarioObject();
        String color = yd.isOpen()?yd.getOpenColor():yd.getColor();
        g.setColor(ColorUtils.hex2Rgb(color));
        // Centre to top-left corner with y flipped: offset y 300, door y 40 and height 20 give a
        // top of 300-40-10=250.
        g.fillRect((int) getX() + x - yd.getWidth() / 2, y - (int) getY()
                - yd.getHeight() / 2, yd.getWidth(), yd.getHeight());

    }

}
