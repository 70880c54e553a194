/*
 * Draws a red coin as a filled oval in its configured hex colour, centred on the coin's position.
 * Nothing is drawn while the coin is loaded.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.view.paint.ColorUtils;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Graphics2D;

public class RedCoinToPaint extends ObjectToPaint<RedCoin> {

    public RedCoinToPaint(RedCoin rc) {
        super(rc);
    }

    @Override
    public void paint(Graphics2D g, int x, int y) {
        RedCoin rc = getScenarioObject();
        if (!rc.isLoaded()) {
            g.setColor(ColorUtils.hex2Rgb(rc.getColor()));
            // The scenario y axis points up, so y is subtracted from the panel offset. Example:
            // with offsets (100,300), a coin at (50,20) and width 10 has its left edge at
            // 100+50-5=145.
            g.fillOval((int) getX() + x - rc.getWidht() / 2, y - (int) getY() - rc.getHeight() / 2,
                    rc.getWidht(), rc.getHeight());

        }
    }

}
