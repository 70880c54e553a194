/*
 * Once a model's iteration count reaches the number of stored real output rows, logs the
 * coefficient of determination of its stored predictions against the real outputs, pooled over all
 * outputs. The line also holds the mean of the first output, an R2-gated absolute error, and flags
 * from the model memory and its learning algorithm.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.learning.LearningAlgorithm;
import es.udc.gii.mdb.learning.LearningAlgorithmMap;

import java.util.Observable;

/**
 * Logs the coefficient of determination (R2) of the predictions of a Model.
 */
public class R2LogTool extends EvolutionLogTool {

    private String line;
    private double[][] predicted;
    private double[][] real;

    @Override
    public void doUpdate(Observable o, Object arg) {
        Model m = (Model) o;

        
        double ssee = 0;
        double ssyy = 0;
        double fitnessR2 = 0;
        int numOutputs = m.getOutputsIDs().size();

        predicted = m.getPredictedOutputs();
        real = m.getRealOutputs();

        double []realAverage = new double [numOutputs];

        if (m.getIteration() >= real.length) {
            for (int i = 0; i < real.length; i++) {
                for (int j = 0; j < numOutputs; j++) {
                    realAverage[j] += real[i][j];
                }
            }

            for (int j = 0; j < numOutputs; j++) {
                realAverage[j] /= real.length;
            }

            // Both arrays are indexed by real's row count and numOutputs, so predicted needs at
            // least that many rows and columns.
            for (int i = 0; i < real.length; i++) {
                for (int j = 0; j < numOutputs; j++) {
                    ssee += (real[i][j]-predicted[i][j])*(real[i][j]-predicted[i][j]);
                    ssyy += (real[i][j]-realAverage[j])*(real[i][j]-realAverage[j]);
                }
            }

            // Example: real rows {1},{3} and predicted rows {2},{3} give mean 2, ssee 1, ssyy 2
            // and R2 0.5, so fitnessR2 stays 0. Only an R2 above 0.8 logs getAbsError().
            if ((1-(ssee/ssyy))>0.8) {
                fitnessR2 = m.getAbsError(); 
            } else fitnessR2 = 0;




            LearningAlgorithmMap laMap = LearningAlgorithmMap.getInstance();
            LearningAlgorithm la = laMap.getByModelId(m.getID());

            line = m.getIteration() + "\t";


            line += (1-(ssee/ssyy)) + "\t" + realAverage[0] + "\t" + fitnessR2;


            line += "\t" + m.getMemory().isReplaced() + "\t" + la.getModelEqual();
            printLine(line.trim());
        }
    }
}
