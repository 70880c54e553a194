package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.util.exception.ModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * This class made log of the outputs calculated for a Model, given a certain
 * inputs.
 */
public class ModelAproximationLogTool extends EvolutionLogTool {

    private List<Double> inputMinValues;
    private List<Double> inputMaxValues;
    private List<Double> outputMinValues;
    private List<Double> outputMaxValues;
    private double incr;

    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // The step between sampled input values. It must be positive, or the grid loop never ends.
        this.incr = conf.getDouble("Incr", 0.5);
        
    }

    @Override
    public void doUpdate(Observable o, Object arg) {
        Model m = (Model) o;

        List<Sensor> sensors = MDBCore.getInstance().getExternalSensorsT();
        List<Sensor> sensorsTn = MDBCore.getInstance().getExternalSensorsTn();

        // The bounds are rebuilt on every update from the current external sensors at T and Tn.
        inputMinValues = new ArrayList<Double>();
        inputMaxValues = new ArrayList<Double>();
        outputMinValues = new ArrayList<Double>();
        outputMaxValues = new ArrayList<Double>();

        for (Sensor s: sensors){
            inputMinValues.add(s.getMinValue());
            inputMaxValues.add(s.getMaxValue());
        }

        for (Sensor sTn: sensorsTn){
            outputMinValues.add(sTn.getMinValue());
            outputMaxValues.add(sTn.getMaxValue());
        }
        try {

            double inputs[] = new double[inputMinValues.size()];
            double normInputs[] = new double[inputMinValues.size()];

            //setting the inputs to the min values
            for (int i = 0; i < inputs.length; i++) {
                inputs[i] = inputMinValues.get(i);
            }

            // The inputs walk a grid like an odometer, and the loop ends once the first input
            // passes its max. Two inputs on 0..1 with a step of 0.5 give 3 × 3 = 9 rows. At least
            // one sensor at T is required.
            while (inputs[0] <= inputMaxValues.get(0)) {
                for (int j = 0; j < normInputs.length; j++) {
                    normInputs[j] = normalizeValue(inputs[j], inputMinValues,
                            inputMaxValues, j);

                }

                // Each grid point is fed to the model on the 0..1 scale.
                double[] outputs = m.getRepresentationApproach().calculateOutputs( normInputs );

                // Row: model iteration, raw inputs, then outputs mapped back to the Tn sensor
                // ranges.
                String line = m.getIteration() +  "\t";
                for (int j=0; j<inputs.length; j++){
                    line += inputs[j] + "\t";
                }
                for (int j=0; j<outputs.length; j++){
                    line += denormalizeValue(outputs[j], outputMinValues, outputMaxValues, j) + "\t";
                }
                printLine(line.trim());

                // The last input advances first. When it passes its max, it wraps to its min and
                // the carry moves to the previous input.
                for (int j = inputs.length - 1; j >= 0; j--){
                    inputs[j] += incr;
                    // The first input never wraps, so its overflow is what stops the outer loop.
                    if ((j!=0) && (inputs[j] > inputMaxValues.get(j))){
                        inputs[j] = inputMinValues.get(j);
                    }else
                        break;
                }
            }
            // Two blank lines separate the block of each update. A ModelException is logged and
            // skips them.
            printLine("");
            printLine("");

        } catch (ModelException ex) {
            Logger.getLogger(ModelAproximationLogTool.class.getName()).log(Level.SEVERE, null, ex);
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
        // Maps min..max onto 0..1. Bounds 2..6 and value 5 give 0.75. Equal bounds give infinity
        // or NaN.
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
        // The inverse mapping. With bounds 2..6, 0.75 gives 5.
        double m = (maxValues.get(index)-minValues.get(index))/(normMaxValue-normMinValue);
        return ((m*(value-normMinValue)) + minValues.get(index));
    }

}
