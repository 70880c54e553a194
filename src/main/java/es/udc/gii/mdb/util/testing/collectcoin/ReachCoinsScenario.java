/*
 * Base scenario in which a robot only has to reach coins. cycleInit records the robot's position,
 * notifyChange hands any coin the robot touches to doWhenReach, and cycleFinished unloads that
 * coin, puts the robot back if it reached the border, and passes the coin to the moveCoin hook.
 * Subclasses decide what reaching a coin means and where the coin goes.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;

import org.apache.commons.configuration.Configuration;

/**
 * Coin scenario where the robot has to reach the coins
 * 
 */
public abstract class ReachCoinsScenario extends CoinScenario {

    /**
     * Position from cycleInit, restored when the robot ends a cycle at the border.
     */
    private double lastXPosition;
    private double lastYPosition;

    private boolean loadCoin;

    public void initComponents() {

    }

    /*
     * (non-Javadoc)
     * @see
     * es.udc.gii.mdb.util.testing.robot.scenario.Scenario#cycleFinished(es.udc.gii.mdb.util.testing
     * .robot.scenario.ScenarioObject)
     */
    public void cycleFinished(ScenarioObject scenarioObject) {

        // Each cycle ends by unloading, so a coin loaded in notifyChange is held for at most one
        // cycle.
        MDBCoinCollectorRobot robot = (MDBCoinCollectorRobot) scenarioObject;
        LoadSensor ls = (LoadSensor) robot.getSensors().get("LoadSensor");
        LoadableObject coin = ls.unload();

        // Border check with the 25, 25 margins; only the position is restored here, and no crash
        // is reported.
        if (isInBorder(scenarioObject, 25, 25)) {
            robot.setX(lastXPosition);
            robot.setY(lastYPosition);
        }

        // moveCoin is called only when a coin was actually unloaded.
        if (coin != null) {
            moveCoin(coin);
        }

        getScenarioToPaint().fireStateChanged();
    }

    /**
     * Hook that does nothing here; subclasses move the unloaded coin.
     */
    protected void moveCoin(LoadableObject coin) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see es.udc.gii.mdb.util.testing.robot.scenario.Scenario#cycleInit(es.udc.gii.mdb.util.testing
     * .robot.scenario.ScenarioObject)
     */
    public void cycleInit(ScenarioObject scenarioObject) {
        MDBCoinCollectorRobot robot = (MDBCoinCollectorRobot) scenarioObject;
        // remember the position to restore it when the robot reaches the border
        lastXPosition = robot.getX();
        lastYPosition = robot.getY();
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.udc.gii.mdb.util.testing.robot.scenario.Scenario#notifyChange(es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject)
     */
    public void notifyChange(ScenarioObject scenarioObject) {
        if (scenarioObject instanceof MDBCoinCollectorRobot) {
            MDBCoinCollectorRobot robot = (MDBCoinCollectorRobot) scenarioObject;
            CoinCollectorRobotToPaint ccrtp = robot.getCoinCollectorRobotToPaint();

            // lets check if the coin is touched
            LoadableObject reached = checkForCoinReached(ccrtp);
            // When loadCoin is false, touching a coin has no effect.
            if (reached != null && loadCoin) {
                doWhenReach(robot, reached);
            }
        }

        getScenarioToPaint().fireStateChanged();

    }

    protected abstract void doWhenReach(MDBCoinCollectorRobot mdbRobot, LoadableObject coin);

    /* (non-Javadoc)
     * @see es.udc.gii.mdb.util.config.Configurable#configure(org.apache.commons.configuration.Configuration)
     */
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {

        super.configure(configuration);

        // Defaults to true when the key is missing.
        loadCoin = configuration.getBoolean("loadCoin", true);
    }
}
