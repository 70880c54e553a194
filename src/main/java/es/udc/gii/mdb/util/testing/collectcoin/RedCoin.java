package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;

/**
 * A red coin, centred on its position; while loaded on a robot it is neither painted nor detected.
 */
public class RedCoin extends LoadableObject implements ColoredObject {

    /**
     * Width and height of the coin; it is square.
     */
    private static final int SIZE = 20;

    /**
     * Starts false; while true, getDetectable returns false and sensors skip the coin.
     */
    private boolean loaded;

    public RedCoin(String id) {
        super(id);
    }

    @Override
    public String getColor() {
        return "#FF0000";
    }

    @Override
    public boolean getDetectable() {
        return !loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getWidht() {
        return SIZE;
    }

    public int getHeight() {
        return SIZE;
    }
}
