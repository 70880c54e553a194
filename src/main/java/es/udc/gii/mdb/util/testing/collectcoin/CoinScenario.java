package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.exception.MDBRuntimeException;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.configuration.Configuration;

/**
 * Scenario of a coin collector robot with coins, boxes, doors, buttons and walls.
 */
public abstract class CoinScenario extends Scenario {

    /**
     * Distance between the centres of the robot and a coin under which the robot reaches it.
     */
    private static final double COIN_REACH = 25;

    /**
     * Radius of the robot: it reaches a box when the box is closer to its centre.
     */
    private static final double ROBOT_RADIUS = 15;

    /**
     * @return true if the object is closer to the scenario border than the given margins.
     */
    public boolean isInBorder(ScenarioObject scenarioObject, int xMargin, int yMargin) {
        // Coordinates are centred on the middle of the scenario, so the border lies at half the
        // width or height minus the margin.
        return Math.abs(scenarioObject.getX()) > WIDTH / 2 - xMargin
                || Math.abs(scenarioObject.getY()) > HEIGHT / 2 - yMargin;
    }

    /**
     * @return the first coin the robot reaches, or null.
     */
    protected LoadableObject checkForCoinReached(CoinCollectorRobotToPaint robot) {
        // Coins are found by the group name given in addObjects, not by their own ids.
        for (ObjectToPaint otp : robot.getScenario().getObjectsById("RedCoin")) {
            // Centre to centre distance; with several coins in reach, the first in the group's
            // order wins.
            if (Math.hypot(otp.getX() - robot.getX(), otp.getY() - robot.getY()) < COIN_REACH) {
                return (LoadableObject) otp.getScenarioObject();
            }
        }
        return null;
    }

    /**
     * @return the first box the robot touches, or null.
     */
    protected ScenarioObject checkForBoxReached(CoinCollectorRobotToPaint robot) {
        for (ObjectToPaint otp : robot.getScenario().getObjectsById("BlueBox")) {
            BlueBox box = (BlueBox) otp.getScenarioObject();
            // the point of the box nearest to the robot; the box hangs down from its position
            double x = Math.max(box.getX(), Math.min(robot.getX(), box.getX() + box.getWidht()));
            // Example: a box at (0, 100) and a robot at (50, 90) give the nearest point (40, 90),
            // 10 away, so the box is reached.
            double y = Math.min(box.getY(), Math.max(robot.getY(), box.getY() - box.getHeight()));
            // A robot centre inside the box gives distance 0.
            if (Math.hypot(x - robot.getX(), y - robot.getY()) < ROBOT_RADIUS) {
                return box;
            }
        }
        return null;
    }

    /**
     * Creates, with their painters, the robot (robot.class, robot.id and the keys of
     * MDBRobot.configure), painted under the objects, and the objects: walls.wall (id, x, y,
     * length, orientation), buttons.button (id, x, y), doors.door (id, x, y, width, height,
     * button: id of its button), boxes.box (id, x, y, reward) and coins.coin (id, x, y).
     */
    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        Configuration robotConf = configuration.subset("robot");
        CoinCollectorRobot robot;
        try {
            // robot.class must name a CoinCollectorRobot with a public constructor taking the id.
            robot = (CoinCollectorRobot) Class.forName(robotConf.getString("class"))
                    .getConstructor(String.class).newInstance(robotConf.getString("id"));
        } catch (ReflectiveOperationException ex) {
            // Reflection failures become a runtime exception, not
            // MissingConfigurationParameterException.
            throw new MDBRuntimeException("Cannot create the robot: " + ex);
        }
        robot.setScenario(this);
        robot.setCoinCollectorRobotToPaint(new CoinCollectorRobotToPaint(robot));
        getScenarioObjects().put(robot.getId(), robot);
        // Added before any object, so the robot is painted under all of them.
        getScenarioToPaint().addObject("Robot", robot.getCoinCollectorRobotToPaint());
        robot.configure(robotConf);

        addObjects(configuration, "walls.wall", "Wall", c -> new WallToPaint(
                new Wall(c.getString("id"), c.getInt("length"), c.getString("orientation"))));
        // Buttons must come before doors: a door finds its button only among the objects already
        // added.
        addObjects(configuration, "buttons.button", "Button", c -> new GreenButtonToPaint(
                new GreenButton(c.getString("id"))));
        addObjects(configuration, "doors.door", "Door", c -> new YellowDoorToPaint(
                new YellowDoor(c.getString("id"), c.getInt("width"), c.getInt("height"),
                        (GreenButton) getScenarioObjects().get(c.getString("button")))));
        addObjects(configuration, "boxes.box", "BlueBox", c -> new BlueBoxToPaint(
                new BlueBox(c.getString("id"), c.getDouble("reward"))));
        addObjects(configuration, "coins.coin", "RedCoin", c -> new RedCoinToPaint(
                new RedCoin(c.getString("id"))));
    }

    private void addObjects(Configuration configuration, String key, String group,
            Function<Configuration, ObjectToPaint<?>> create) {
        // The number of objects is the number of id keys; an element without an id is not read.
        List<?> ids = configuration.getList(key + ".id");
        for (int i = 0; i < ids.size(); i++) {
            // An indexed subset such as walls.wall(2) gives the keys of the third element.
            Configuration c = configuration.subset(key + "(" + i + ")");
            ObjectToPaint<?> otp = create.apply(c);
            // Positions are set here for every kind after creation, so the constructors take none.
            otp.getScenarioObject().setX(c.getDouble("x"));
            otp.getScenarioObject().setY(c.getDouble("y"));
            // Keyed by id, the key a door uses to find its button.
            getScenarioObjects().put(otp.getScenarioObject().getId(), otp.getScenarioObject());
            getScenarioToPaint().addObject(group, otp);
        }
    }
}
