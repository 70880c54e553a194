package es.udc.gii.mdb.util.testing.view.paint;

import java.awt.Color;

/**
 * Colour conversions.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * @param colorStr colour as "#RRGGBB"
     * @return the colour
     */
    public static Color hex2Rgb(String colorStr) {
        // Also accepts 0x and octal forms; a malformed string throws NumberFormatException.
        return Color.decode(colorStr);
    }
}
