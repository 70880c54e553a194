/*
 * Draws a blue box scenario object as a filled rectangle in its own colour, offset by the given
 * origin with the y axis flipped.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.view.paint.ColorUtils;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Graphics2D;

public class BlueBoxToPaint
        extends
        ObjectToPaint<BlueBox>
{

    public BlueBoxToPaint(BlueBox box)
    {
        super(box);

    }

    @Override
    public void paint(Graphics2D g, int x, int y)
    {
        BlueBox bb = getScenarioObject();
        g.setColor(ColorUtils.hex2Rgb(bb.getColor()));
        // Screen y is the origin y minus the box's y, so a larger scenario y draws higher up.
        g.fillRect( (int) getX() + x, y - (int) getY(), bb.getWidht(), bb.getHeight());
    }

}
