/*
 * Builds the log lines for a model from the learning memory of the learning algorithm registered
 * under the model's ID: one line per memory element, holding that element's parameters separated
 * by commas.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.jeaf.JEAFLearningAlgorithm;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.learning.LearningAlgorithm;
import es.udc.gii.mdb.learning.LearningAlgorithmMap;
import es.udc.gii.mdb.learning.memory.LearningMemoryElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for print the population of the controllers in each
 * generation
 */
public class PopulationLogTool extends DelegatedLogTool {
    @Override
    protected List<String> getLogData(Model m) {
        LearningAlgorithmMap laMap = LearningAlgorithmMap.getInstance();
        LearningAlgorithm la = laMap.getByModelId(m.getID());
        
        // The cast requires the model's algorithm to be a JEAFLearningAlgorithm; any other type
        // throws ClassCastException here.
        List<LearningMemoryElement> individuals = ((JEAFLearningAlgorithm)la).getLearningMemory().getContent();

        List<String> popStr = new ArrayList<String>();

        for (LearningMemoryElement in: individuals){
            double[] chrom = in.getParameters();
            String chromStr = "";
            for (double d: chrom){
                chromStr += Double.valueOf(d).toString() + ", ";
            }
            // Drops the trailing ", " added after the last parameter, so parameters {1.0, 2.0}
            // give the line "1.0, 2.0".
            chromStr = chromStr.subSequence(0, chromStr.length()-2).toString();
            popStr.add(chromStr);
        }

        return popStr;
    }

}
