package es.udc.gii.mdb.util.testing.collectcoin.behaviour;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.procedural.BehaviourModel;
import es.udc.gii.mdb.objective.MSEXYCoinReacher1;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class NEATOneXYSensorObjectiveFunction implements
		BulkFitnessFunction, Configurable {

	
	private String modelID;
	private BehaviourModel beahviourModel;
	
	private int precission = 9;

	

	public void evaluate(List population) {
		

		// One model instance is reused for the whole population; each chromosome's alleles
		// overwrite its parameters before scoring.
		beahviourModel = (BehaviourModel)ModelMap.getInstance().getModel(modelID);
		
		for (int i=0;i<population.size();i++) {
			Chromosome c = (Chromosome)population.get(i);
			beahviourModel.decode(c.getAlleles().iterator());
			
			double cFitness = MSEXYCoinReacher1.calculateMSE(beahviourModel);

			// Turns an error into a score where higher is better, assuming the error lies in
			// [0,1].
			cFitness = 1-cFitness;
			
			//here we have to round the cFitness to integer. To do that, we have a precission variable.
			//ex: precission = 3, we'll get 0.473 , rounding it we will get 0473;
			
			cFitness = cFitness * Math.pow(10, precission);
			
			// With the default precision 9, a value of 0.473 scales to 473000000, within int range.
			c.setFitnessValue((int)Math.round(cFitness));
		}
		
	}

	
	

	public int getMaxFitnessValue() {
		return 0;
	}
	

	@Override
	public void init(Properties props) throws Exception {
		this.modelID = props.getProperty("modelID");
		this.precission = props.getIntProperty("precission", 9);
	}

}
