package es.udc.gii.mdb.util.testing.view;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobot;
import es.udc.gii.mdb.util.testing.collectcoin.CoinCollectorRobotToPaint;
import es.udc.gii.mdb.util.testing.robot.scenario.Scenario;
import es.udc.gii.mdb.util.testing.view.listener.RobotKeyboardListener;

import java.awt.EventQueue;

import javax.swing.JFrame;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Window showing a scenario, whose robot moves with the arrow keys.
 */
public class ScenarioFrame extends JFrame {

    public ScenarioFrame(ScenarioToPaint scenarioToPaint, CoinCollectorRobotToPaint robot) {
        super("MDB coin collector");
        // Closing the window ends the JVM, robot thread included.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        add(scenarioToPaint);
        // The panel must be focusable to receive the arrow keys.
        scenarioToPaint.setFocusable(true);
        scenarioToPaint.addKeyListener(new RobotKeyboardListener(robot));
        pack();
    }

    /**
     * Builds the scenario of a configuration file (its class in key "class"), opens its window
     * and runs its robot, whose sensors and actuators wait for the MDB on their ports.
     *
     * @param args the MDB configuration file (ports and ranges of the sensors and actuators) and
     *            the scenario configuration file
     */
    public static void main(String[] args) throws Exception {
        // Must come before the scenario is configured: SocketWriter and SocketReader read the MDB
        // configuration when they are created.
        MDBConfiguration.setConfigurationFilePath(args[0]);
        Configuration configuration = new XMLConfiguration(args[1]);
        // The scenario class needs a no-argument constructor.
        Scenario scenario = (Scenario) Class.forName(configuration.getString("class"))
                .getDeclaredConstructor().newInstance();
        scenario.configure(configuration);
        // robot.id must name a CoinCollectorRobot of the scenario.
        CoinCollectorRobot robot = (CoinCollectorRobot) scenario.getScenarioObjects()
                .get(configuration.getString("robot.id"));
        // invokeAndWait builds the window on the event thread and returns once it is shown, so the
        // robot starts only after that.
        EventQueue.invokeAndWait(() -> {
            new ScenarioFrame(scenario.getScenarioToPaint(), robot.getCoinCollectorRobotToPaint())
                    .setVisible(true);
            // Focus on the panel so its key listener gets the arrows.
            scenario.getScenarioToPaint().requestFocusInWindow();
        });
        // Its own thread, so waiting for the MDB on the sockets never blocks the window.
        new Thread(robot).start();
    }
}
