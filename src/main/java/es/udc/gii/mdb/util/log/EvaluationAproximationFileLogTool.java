/*
 * Reads tab-separated samples from a configured file and logs how a reward model's frequency
 * criterion evaluates each of them. configure resolves the file name against the working
 * directory. doUpdate ignores observables that are not reward models and runs only while the
 * criterion reports itself available. Each line becomes an ActionPerceptionPair and produces a row
 * of iteration, perception and evaluation, and two empty lines follow the rows.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.singularity.SingularityCriterion;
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

public class EvaluationAproximationFileLogTool extends EvolutionLogTool {

	private String path2file;
	
	@Override
	public void configure(Configuration conf) {
		super.configure(conf);
		path2file = conf.getString("file");        
		// A relative name such as data/points.txt becomes user.dir plus the separator plus that
		// name; a name starting with the separator is kept as it is.
		if(!path2file.startsWith(File.separator)){
			path2file = System.getProperty("user.dir") + File.separator + path2file;
		}
	}

	@Override
	public void doUpdate(Observable o, Object arg) {
		Model m = (Model) o;
		if(!(m instanceof RewardModel)) {
			return;
		}
		RewardModel rm = (RewardModel) m;
		SingularityCriterion crit = rm.getFrequencyCriterion();

		if(crit.isAvailable()){

			BufferedReader in = null;        
			try {
				in = new BufferedReader(new FileReader(path2file));
			} catch (FileNotFoundException ex) {
				// A missing file aborts the update with an MDBRuntimeException that has no
				// message.
				throw new MDBRuntimeException();
			}        

			String line;        
			String [] numbers;   
			ActionPerceptionPair app;
			double evaluate;
			// At most 5000 lines are logged per update; the count test comes after readLine, so a
			// 5001st line is read but not used.
			final int maxLines = 5000;
			int linesCount = 0;

			// An IOException stops reading and skips the closing empty lines, and the reader is
			// closed in both cases.
			try {
				while (((line = in.readLine()) != null) && (linesCount < maxLines)) {
					numbers = line.split("\t");
					app = toActionPerceptionPair(numbers);
					evaluate = crit.evaluate(app);
					printLine(rm.getIteration() + "\t" + app.getExternalTn().toString() + "\t" + evaluate);
					linesCount++;
				}
				printLine("");   
				printLine("");     
			} catch (IOException ex) {
				//Read errors are ignored.
			} finally {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Uses the first two tab-separated fields; fewer fields give ArrayIndexOutOfBoundsException,
	 * and a non-numeric field gives NumberFormatException from Double.valueOf.
	 */
	private ActionPerceptionPair toActionPerceptionPair(String [] data) {
		ActionPerceptionPair app = new ActionPerceptionPair();
		List<ComponentValue> componentValues = new ArrayList<ComponentValue>();
		componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(Double.valueOf(data[0]), 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(Double.valueOf(data[0]), 0));
		componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(Double.valueOf(data[0]), 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(Double.valueOf(data[1]), 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(Double.valueOf(data[1]), 0));
		componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(Double.valueOf(data[1]), 0));                        

		Perception externalTn = new Perception(componentValues);
		app.setExternalTn(externalTn);    
		return app;
	}
}
