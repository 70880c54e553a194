/*
 * Fills in the reach-coins scenario: a coin the robot reaches is loaded onto its load sensor.
 * After the parent scenario unloads the coin at the end of a cycle, the coin is moved to a random
 * spot.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.testing.robot.scenario.LoadableObject;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;

import org.apache.commons.configuration.Configuration;

public class RandomReachCoinsScenario extends ReachCoinsScenario {

    private boolean loadCoin;

    // moves the coin to a random position
    protected void moveCoin(LoadableObject coin) {
        // Called by the parent's cycleFinished after the coin has been unloaded.
        MovingObject.moveObjectToRandomPosition(this, coin);

    }

    protected void doWhenReach(MDBCoinCollectorRobot mdbRobot, LoadableObject coin) {

        // Needs a sensor named "LoadSensor". The coin stays loaded only until the next
        // cycleFinished.
        LoadSensor ls = (LoadSensor) mdbRobot.getSensors().get("LoadSensor");
        ls.load(coin);
    }

    /* (non-Javadoc)
     * @see es.udc.gii.mdb.util.config.Configurable#configure(org.apache.commons.configuration.Configuration)
     */
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {

        super.configure(configuration);
        
    }

  
}
