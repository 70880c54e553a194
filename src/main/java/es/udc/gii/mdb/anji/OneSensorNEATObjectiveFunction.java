/*
 * Gives each chromosome of a NEAT population an integer fitness from the MSECoinReacher1 error of
 * the shared model it is decoded into. The model ID and precission are read in init, which must
 * come first.
 */
package es.udc.gii.mdb.anji;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSECoinReacher1;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class OneSensorNEATObjectiveFunction implements BulkFitnessFunction, Configurable{
    
    private Model model;
    private String modelID;
    private int precission=9;
    
    @Override
    public void evaluate(List population) {
        model = ModelMap.getInstance().getModel(modelID);
        for (int i=0; i<population.size(); i++){
                Chromosome c=(Chromosome) population.get(i);
                // The same ModelMap instance receives every chromosome, so after the loop it holds
                // the last one's weights.
                model.decode(c.getAlleles().iterator());
                double cFitness = MSECoinReacher1.calculateMSE(model);
                // With precission 9, an MSE of 0.02 gives 0.98 * 10^9 = 980000000, and an MSE
                // above 1 gives a negative value.
                cFitness=1-cFitness;
                cFitness=cFitness*Math.pow(10, precission);
                // Math.round's long is cast to int, which at precission 9 holds any MSE up to 3.
                c.setFitnessValue((int)Math.round(cFitness));
        }
    }

    @Override
    public int getMaxFitnessValue() {
        return 0;
    }

    @Override
    public void init(Properties prprts) throws Exception {
        this.modelID=prprts.getProperty("modelID");
        this.precission = prprts.getIntProperty("precission", 9);
    }

}
