package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.scenario.ColoredObject;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;

/**
 * A blue box, whose position is its upper left corner, that rewards a robot bringing a coin.
 */
public class BlueBox extends ScenarioObject implements ColoredObject {

    /**
     * Width and height in scenario units; CoinScenario takes the box to extend right and down,
     * towards lower y, from its position.
     */
    private static final int SIZE = 40;

    private final double reward;

    public BlueBox(String id, double reward) {
        super(id);
        this.reward = reward;
    }

    @Override
    public String getColor() {
        return "#0000FF";
    }

    @Override
    public boolean getDetectable() {
        return true;
    }

    public double getReward() {
        return reward;
    }

    public int getWidht() {
        return SIZE;
    }

    public int getHeight() {
        return SIZE;
    }
}
