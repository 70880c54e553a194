package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;
import es.udc.gii.mdb.util.exception.ModelException;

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
public class ModelAproxFichLogTool extends EvolutionLogTool {

    private List<Double> inputMinValues;
    private List<Double> inputMaxValues;
    private List<Double> outputMinValues;
    private List<Double> outputMaxValues;
    private String path2file;
    /**
     * Number of lines read from the file before the model is fed with its own
     * previous outputs instead of the file inputs.
     */
    private int testData = -1;
    /**
     * Counts the rows handled in the current update. It is reset on every call.
     */
    private int iters;

    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // Relative paths resolve against the working directory, in the same way as "folder" in
        // LogTool.
        path2file = conf.getString("File");
        if (!path2file.startsWith(File.separator)){
            path2file = System.getProperty("user.dir") + File.separator + path2file;
        }
        
        if(conf.containsKey("TestData")) {
            testData = conf.getInt("TestData");
        }else {
            // Without "TestData", the first 200 rows are fed from the file. Only an explicit -1
            // feeds every row from the file.
            testData = 200; //Default value
        }
    }
   

    @Override
    public void doUpdate(Observable o, Object arg) {
        // The observable must be a Model.
        Model m = (Model) o;

        List<Sensor> sensors = MDBCore.getInstance().getExternalSensorsT();
        List<Sensor> sensorsTn = MDBCore.getInstance().getExternalSensorsTn();

        // The bounds are rebuilt on every update, so the current sensor ranges are always used.
        inputMinValues = new ArrayList<Double>();
        inputMaxValues = new ArrayList<Double>();
        outputMinValues = new ArrayList<Double>();
        outputMaxValues = new ArrayList<Double>();

        BufferedReader in;
        // The file is reopened on each update, so every call replays it from the first line, and
        // closed at its end. A missing file becomes an MDBRuntimeException.
        try {
            in = new BufferedReader(new FileReader(path2file));
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException();
        }

        // Input k uses the bounds of the k-th external sensor at T, and output k those of the k-th
        // sensor at Tn. The file columns must follow this order.
        for (Sensor s: sensors){
            inputMinValues.add(s.getMinValue());
            inputMaxValues.add(s.getMaxValue());
        }

        for (Sensor sTn: sensorsTn){
            outputMinValues.add(sTn.getMinValue());
            outputMaxValues.add(sTn.getMaxValue());
        }

        try (in) {

                double inputs[]         = new double[inputMinValues.size()];
                double normInputs[]     = new double[inputMinValues.size()];
                double targetOutputs[]  = new double[outputMinValues.size()];

                //setting the inputs to the min values
                for (int i=0; i<inputs.length; i++){
                    inputs[i] = inputMinValues.get(i);
                }

                iters = 0;
                double outputs[] = null;
                String line;
                while ((line = in.readLine()) != null) {
                    // Each row holds the inputs first and then the target outputs. Extra columns
                    // are ignored. Fewer columns throw ArrayIndexOutOfBoundsException, and a
                    // non-number throws NumberFormatException.
                    String[] numbers =  line.split("\t");
                    for(int i=0; i<inputs.length; i++){
                        inputs[i] = Double.parseDouble(numbers[i]);
                    }
                    int k = inputs.length;
                    for(int i=0; i<targetOutputs.length; i++){
                        targetOutputs[i] = Double.parseDouble(numbers[k++]);
                    }
                    for (int j=0; j<normInputs.length; j++){
                        normInputs[j] = normalizeValue(inputs[j], inputMinValues, inputMaxValues, j);

                    }
                    // After testData rows, the model's previous raw outputs, still on the 0..1
                    // scale, become its next inputs. This needs as many outputs as inputs. The
                    // file inputs are still printed but no longer used.
                    if (testData == -1 || iters < testData){ //
                        outputs = m.getRepresentationApproach().calculateOutputs( normInputs );
                    } else{
                        outputs = m.getRepresentationApproach().calculateOutputs( outputs );
                    }
                    iters++;
                    // Output row: the file inputs, the file targets, then the model outputs mapped
                    // back to the sensor ranges.
                    String fileLine = "";
                    for (int j=0; j<inputs.length; j++){
                        fileLine += inputs[j] + "\t";
                    }
                    for(int j=0; j<targetOutputs.length; j++){
                        fileLine += targetOutputs[j] + "\t";
                    }
                    for (int j=0; j<outputs.length; j++){
                        fileLine += denormalizeValue(outputs[j], outputMinValues, outputMaxValues, j) + "\t";
                    }
                    printLine(fileLine.trim());

                }
                // Two blank lines end each update's block. A ModelException or a read error skips
                // them.
                printLine("");
                printLine("");

        } catch (ModelException ex) {
            
        } catch (IOException ex) {
        }
    }


    /**
     * Gets the normalized value of an input.
     * @param value the value to be normalized.
     * @param minValues list of min values possible.
     * @param maxValues list of max values possible.
     * @param index the index of the input to take the min/max values
     * @return the normalized value
     */
    private double normalizeValue(double value, List<Double> minValues, List<Double> maxValues, int index){
        double normMaxValue = 1;
        double normMinValue = 0;
        // Maps min..max linearly onto 0..1. Bounds 2..6 and value 5 give 0.75. Equal bounds give
        // an infinite or NaN result rather than an exception.
        double m = ((normMaxValue-normMinValue)/(maxValues.get(index)-minValues.get(index)));
        return ((m*(value-minValues.get(index))) + normMinValue);
    }

    /**
     * Gets the unnormalized value of an output.
     * @param value the value to be unnormalized.
     * @param minValues list of min values possible.
     * @param maxValues list of max values possible.
     * @param index the index of the input to take the min/max values
     * @return the unnormalized value
     */
    private double denormalizeValue(double value, List<Double> minValues, List<Double> maxValues, int index){
        double normMaxValue = 1;
        double normMinValue = 0;
        // This is the inverse of normalizeValue. With bounds 2..6, 0.75 gives 5. Values outside
        // 0..1 land outside the sensor range.
        double m = (maxValues.get(index)-minValues.get(index))/(normMaxValue-normMinValue);
        return ((m*(value-normMinValue)) + minValues.get(index));
    }

}
