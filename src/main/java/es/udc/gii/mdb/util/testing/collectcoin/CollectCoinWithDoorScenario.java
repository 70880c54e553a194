/*
 * Runs one simulation step of a coin-collecting robot in a world with walls, doors, buttons and a
 * box. cycleInit stores the robot's position before it moves, and cycleFinished uses that position
 * to undo any move that hits the border, a wall or a closed door. notifyChange is called when an
 * object changes: it presses buttons the robot reaches, loads the first coin it touches, and turns
 * reaching a box while loaded into a reward. The reward is read back in cycleFinished, where a
 * positive value unloads the coin and releases every button.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject;
import es.udc.gii.mdb.util.testing.robot.sensor.CrashSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.RewardSensor;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Coin scenario with walls, doors and buttons: the robot collects a coin and
 * gets a reward when it carries it to a box.
 */
public class CollectCoinWithDoorScenario extends CoinScenario {

    /**
     * Robot X taken in cycleInit; cycleFinished puts the robot back here after a crash and uses it
     * as the start of the move segment tested against walls and doors.
     */
    private double lastXPosition;

    /**
     * Robot Y taken in cycleInit, used the same way as lastXPosition.
     */
    private double lastYPosition;

    /*
     * (non-Javadoc)
     * @see
     * es.udc.gii.mdb.util.testing.robot.scenario.Scenario#cycleFinished(es.udc.gii.mdb.util.testing
     * .robot.scenario.ScenarioObject)
     */
    public void cycleFinished(ScenarioObject scenarioObject) {
    	// The scenario object is cast without a check, so only a CoinCollectorRobot may be passed
    	// in, and it must expose sensors named "LoadSensor", "RewardSensor" and "CrashSensor".
    	CoinCollectorRobot robot = (CoinCollectorRobot) scenarioObject;
        LoadSensor ls = (LoadSensor) robot.getSensors().get("LoadSensor");
        // check if is loaded
        LoadableObject coin = ls.getLoad();
        RewardSensor rewardSensor = (RewardSensor) robot.getSensors().get(
                "RewardSensor");

        // ///////////////////////////////
        // Calculate if the robot is outside
        boolean mustBeRepositioned = isInBorder(scenarioObject, 25, 25);
        // ///////////////////////////////
        // lets check the walls
        List<ObjectToPaint> walls = robot.getCoinCollectorRobotToPaint().getScenario().getObjectsById("Wall");
        // A wall blocks the move if the segment from the last position to the current one crosses
        // it. Coordinates are cut to int first, so parts of a unit are dropped.
        for (ObjectToPaint otp : walls) {
            WallToPaint wtp = (WallToPaint) otp;
            // The OR keeps a crash found by an earlier check, so one hit is enough to reposition
            // the robot.
            mustBeRepositioned = mustBeRepositioned
                    || wtp.getScenarioObject().cross((int) lastXPosition,
                            (int) lastYPosition, (int) robot.getX(),
                            (int) robot.getY());
        }
        
        // //////////////////////////////
        // cross yellow doors
        List<ObjectToPaint> doors = robot.getCoinCollectorRobotToPaint().getScenario().getObjectsById("Door");
        for (ObjectToPaint otp : doors) {
            // Doors are cast to YellowDoorToPaint. An open door never blocks; a closed one blocks
            // in the same way as a wall.
            YellowDoorToPaint ydtp = (YellowDoorToPaint) otp;
            mustBeRepositioned = mustBeRepositioned
                    || (!ydtp.getScenarioObject().isOpen() && ydtp.getScenarioObject().cross((int) lastXPosition,
                            (int) lastYPosition, (int) robot.getX(),
                            (int) robot.getY()));
        }
        // The crash sensor is a value in the range [0,1], indicate the
        // force of the crash, zero is no crash
        double crashed = 0;

        // A crash undoes the whole move and reports full force 1; otherwise the crash value stays
        // 0.
        if (mustBeRepositioned) {
            robot.setX(lastXPosition);
            robot.setY(lastYPosition);
            crashed = 1;
        }
        CrashSensor crashSensor = (CrashSensor) robot.getSensors().get(
                "CrashSensor");
        // The crash value must be set before sense is called so that this cycle's reading is
        // current.
        crashSensor.setCrash(crashed);

        crashSensor.sense(this);

        // the reward sensor is not sensed here, it is the one calling this scenario
        if (rewardSensor != null && rewardSensor.getReward() > 0) {
            // A positive reward means a coin was carried to a box. Unloading it and marking it not
            // loaded makes RedCoinToPaint draw the coin again.
            ls.unload();
            ((RedCoin)coin).setLoaded(false);
            
            List<MovingObject.RelativePositionTo> relativePositions = new ArrayList<>();
            for (ObjectToPaint otp : walls) {                
                WallToPaint wtp = (WallToPaint) otp;
                MovingObject.RelativePosition relPos;

                if (wtp.getScenarioObject().getOrientation().equalsIgnoreCase("horizontal")) {
                    relPos = MovingObject.RelativePosition.DOWN;
                } else {
                    relPos = MovingObject.RelativePosition.LEFT;
                }
                MovingObject.RelativePositionTo rptWall = new MovingObject.RelativePositionTo(
                        wtp.getScenarioObject(), relPos, 50);
                relativePositions.add(rptWall);
            }
            
            List<MovingObject.RelativePositionTo> relativePositionsDoor = new ArrayList<>();            
            
            // release the buttons
            List<ObjectToPaint> buttons = robot.getCoinCollectorRobotToPaint().getScenario().getObjectsById("Button");
            // A null or empty button list is skipped; otherwise every button is released, whether
            // or not it was pressed.
            if (buttons != null && !buttons.isEmpty()) {
                for (ObjectToPaint otp : buttons) {
                    ((GreenButton)otp.getScenarioObject()).unPush();
                }
            }
        }

        // Listeners are told to repaint after each cycle, whether or not anything was changed.
        getScenarioToPaint().fireStateChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.udc.gii.mdb.util.testing.robot.scenario.Scenario#notifyChange(es.udc.gii.mdb.util.testing.robot.scenario.ScenarioObject)
     */
    public void notifyChange(ScenarioObject scenarioObject) {
        if (scenarioObject instanceof CoinCollectorRobot) {
        	// Only coin-collector robots are handled; the repaint below still runs for any other
        	// object.
        	CoinCollectorRobot robot = (CoinCollectorRobot) scenarioObject;
            LoadSensor ls = (LoadSensor) robot.getSensors().get("LoadSensor");
            CoinCollectorRobotToPaint ccrtp = robot.getCoinCollectorRobotToPaint();
            RewardSensor rewardSensor = (RewardSensor) robot.getSensors()
                    .get("RewardSensor");

            // push the button if the robot reached it
            GreenButton greenButton = checkForButtonReached(ccrtp);
            // A button that is already pressed is not pushed again.
            if (greenButton != null && !greenButton.isPushed()) {
                greenButton.push();
            }            
            
            // With no coin loaded, the robot picks up the coin it touches and the reward is
            // cleared. Otherwise the reward is the value of the box reached, or 0 when no box is
            // reached.
            if (ls.getLoad() == null) {
                LoadableObject reached = checkForCoinReached(ccrtp);
                if (reached != null) {
                    ls.load(reached);
                    ((RedCoin)reached).setLoaded(Boolean.TRUE);
                }
                // In any case no reward is set.
                rewardSensor.setReward(0.0);
            } else {
                double reward = 0.0;
                // did the robot collide against blue box            
                BlueBox blueBox = (BlueBox)checkForBoxReached(ccrtp);                
                if (blueBox != null) {
                    reward = blueBox.getReward();
                }
                rewardSensor.setReward(reward);
            }
        }
        getScenarioToPaint().fireStateChanged();

    }

    /**
     * Returns the first button whose centre lies less than 25 units from the robot, using
     * straight-line distance. Example: robot at (0,0) and button at (10,0) gives distance 10, so
     * that button is returned. A button at (30,40) gives 50 and is skipped. Returns null when no
     * button is in reach.
     */
    protected GreenButton checkForButtonReached(CoinCollectorRobotToPaint robot) {        
        double robotX = robot.getX();
        double robotY = robot.getY();        
        List<ObjectToPaint> buttons = robot.getScenario().getObjectsById("Button");
        if (buttons != null && !buttons.isEmpty()) {
            for (ObjectToPaint otp : buttons) {                
                double buttonX = otp.getX();
                double buttonY = otp.getY();
                double distance = Math.sqrt(Math.pow(buttonX - robotX, 2)
                        + Math.pow(buttonY - robotY, 2));
                // fixed reach radius
                if (distance < (25)) {
                    return (GreenButton) otp.getScenarioObject();
                }
            }
        }

        return null;
    }
  

    /*
     * (non-Javadoc)
     * 
     * @see es.udc.gii.mdb.util.testing.robot.scenario.Scenario#cycleInit(es.udc.gii.mdb.util.testing
     * .robot.scenario.ScenarioObject)
     */
    public void cycleInit(ScenarioObject scenarioObject) {
        // Must run before the robot moves in each cycle, because cycleFinished restores this
        // position.
        CoinCollectorRobot robot = (CoinCollectorRobot) scenarioObject;
        // remember the position to restore it after a crash
        lastXPosition = robot.getX();
        lastYPosition = robot.getY();
    }
    
    /* (non-Javadoc)
	 * @see es.udc.gii.mdb.util.config.Configurable#configure(org.apache.commons.configuration.Configuration)
	 */
	public void configure(Configuration configuration) throws MissingConfigurationParameterException {
		
		// Reads only the settings handled by the parent scenario.
		super.configure(configuration);
		
	}
    
}
