package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.MDBRandom;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;

/**
 * Moves objects of a scenario.
 */
public final class MovingObject {

    /**
     * Distance kept from the scenario border.
     */
    private static final int MARGIN = 50;

    /**
     * Side of a scenario object where another is placed.
     */
    public enum RelativePosition {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * A place at a distance from a scenario object, on one of its sides.
     */
    public static class RelativePositionTo {

        private final ScenarioObject scenarioObject;

        private final RelativePosition relativePosition;

        private final int distance;

        public RelativePositionTo(ScenarioObject scenarioObject, RelativePosition relativePosition,
                int distance) {
            this.scenarioObject = scenarioObject;
            this.relativePosition = relativePosition;
            this.distance = distance;
        }
    }

    /**
     * Holds only static helpers and cannot be instantiated.
     */
    private MovingObject() {
    }

    /**
     * Moves the object to a random position of the scenario, away from its border.
     */
    public static void moveObjectToRandomPosition(Scenario scenario, LoadableObject object) {
        // The result is scaled to WIDTH - 2 * MARGIN = 700 units around the origin, so 0.75 gives
        // x = 175; for y the span is 500, so 0.75 gives y = 125.
        object.setX((MDBRandom.nextDouble() - 0.5) * (Scenario.WIDTH - 2 * MARGIN));
        object.setY((MDBRandom.nextDouble() - 0.5) * (Scenario.HEIGHT - 2 * MARGIN));
    }
}
