/*
 * Logs a model's sample error matrix, one row per matrix row, each starting with the model's
 * iteration and with trailing whitespace trimmed.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;

import java.util.Observable;

public class IterErrorLogTool extends EvolutionLogTool{
	
	private double [][] sampleErrors;
	
	@Override
	public void doUpdate(Observable o, Object arg) {
		Model m = (Model) o;
		sampleErrors = m.getSampleError();
		
		for(int i = 0; i < sampleErrors.length; i++){
			String line = m.getIteration() + "\t";
                        // The row width is taken from row 0, so every row is read with that
                        // length.
                        for(int j = 0; j < sampleErrors[0].length; j ++)
                            line += sampleErrors[i][j] + "\t";
                        printLine(line.trim());
		}
	}
}
