/*
 * For each logged iteration, replays a tab-separated file against a model. Every line with more
 * than six fields becomes an external perception at time Tn built from fields 1 to 6. The model
 * predicts from that perception, and the core iteration, the perception and the first predicted
 * value are printed. Each pass stops after 2000 such lines and ends with two blank lines.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * This class made log of the outputs calculated for a Model, given a certain
 * inputs, according with a file.
 */
public class RewardModelAproxFichLogTool extends EvolutionLogTool {

    private String path2file;

    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // The path comes from the lowercase key file; a path not starting with the separator is
        // taken relative to the working directory.
        path2file = conf.getString("file");
        if (!path2file.startsWith(File.separator)){
            path2file = System.getProperty("user.dir") + File.separator + path2file;
        }
    }
   

    @Override
    public void doUpdate(Observable o, Object arg) {
        Model m = (Model) o;
        BufferedReader in;
        // Only lines that reach a prediction count toward maxLines; shorter lines are skipped
        // without counting.
        int maxLines =2000, linesCount;
        // The file is reopened on every update, so each pass starts from its first line; a missing
        // file raises MDBRuntimeException.
        try {
            in = new BufferedReader(new FileReader(path2file));
            linesCount = 0;
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException();
        }

        // The reader is closed when this block ends; an IOException while reading ends the pass
        // early, without the two blank lines.
        try (in) {
            String line;
            while ((line = in.readLine()) != null && linesCount<maxLines) {
                String[] numbers =  line.split("\t");
                // More than six fields guarantees that indexes 1 to 6 exist; field 0 is never
                // read.
                if(numbers.length>6){
                    ActionPerceptionPair app = this.toActionPerceptionPair(numbers);
                    Predictable calculateOutput = m.calculateOutput(app);
                    printLine(MDBCore.getInstance().getIterations() + "\t" +app.getExternalTn().toString() +"\t"+ calculateOutput.getValues().get(0).getValue());
                    linesCount++;
                }
            }
            printLine("");
            printLine("");
        } catch (IOException ex) {

        }
    }

    /**
     * Only externalTn is set on the pair. Columns 1 to 6 map in order to fixed component IDs, from
     * coinSinAngle to boxDistance. A non-numeric column throws NumberFormatException, which the
     * IOException handler in doUpdate does not catch.
     */
    private ActionPerceptionPair toActionPerceptionPair(String[] data) {
        ActionPerceptionPair app = new ActionPerceptionPair();
        List<ComponentValue> componentValues = new ArrayList<ComponentValue>();
        String componentId;
        double value;

        componentId = "coinSinAngle";
        value = Double.valueOf(data[1]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));

        componentId = "coinCosAngle";
        value = Double.valueOf(data[2]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));

        componentId = "coinDistance";
        value = Double.valueOf(data[3]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));
        
        componentId = "boxSinAngle";
        value = Double.valueOf(data[4]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));

        componentId = "boxCosAngle";
        value = Double.valueOf(data[5]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));
        
        componentId = "boxDistance";
        value = Double.valueOf(data[6]);
        componentValues.add(ComponentMap.getInstance().getComponent(componentId).createValue(value, 0));

        Perception externalTn=new Perception(componentValues);
        app.setExternalTn(externalTn);
        return app;

    }

}
