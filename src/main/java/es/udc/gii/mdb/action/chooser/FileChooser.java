package es.udc.gii.mdb.action.chooser;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.Component;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.configuration.Configuration;

/**
 * This class selects a strategy according to a string of values in a file.
 *
 *
 */
public class FileChooser implements StrategyChooser {

    private static final String CONFIG_ACTUATOR = "actuator";

    private BufferedReader in = null;
    private String currentLine;
    private String[] numbers;
    private Component component;
    private String path;

    /**
     * Returns the next value in a file.
     *
     * @param ap
     * @return the next value in a file
     */
    @Override
    public Strategy selectStrategy(ActionPerceptionPair ap) {

        try {
            // Each call consumes one line; at end of file the reader is reopened, so the actions of
            // the file are sent again from its first line.
            currentLine = in.readLine();
            if (currentLine == null) {
                in.close();
                in = new BufferedReader(new FileReader(path));
                currentLine = in.readLine();
            }
            numbers = currentLine.split("\t");

        } catch (IOException ex) {
            throw new MDBRuntimeException();
        }

        // Uses the second tab-separated column as the actuator value; a line with fewer than two
        // columns throws.
        return new PlainStrategy(new Action(component.createValue(Double.parseDouble(numbers[1]), 0)));
    }

    @Override
    public void configure(Configuration conf) {

        component = ComponentMap.getInstance().getComponent(conf.getString(CONFIG_ACTUATOR));

        path = conf.getString("path");

        try {
            in = new BufferedReader(new FileReader(path));
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException();
        }

    }

}
