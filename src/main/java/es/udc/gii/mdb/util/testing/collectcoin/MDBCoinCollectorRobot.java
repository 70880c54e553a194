package es.udc.gii.mdb.util.testing.collectcoin;

/**
 * The coin collector robot of the reach-coins scenarios.
 */
public class MDBCoinCollectorRobot extends CoinCollectorRobot {

    /**
     * Adds nothing to CoinCollectorRobot; the id is its key in the scenario.
     */
    public MDBCoinCollectorRobot(String id) {
        super(id);
    }
}
