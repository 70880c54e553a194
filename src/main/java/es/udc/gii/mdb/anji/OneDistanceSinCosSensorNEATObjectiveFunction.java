/*
 * Fitness function for a NEAT population: each chromosome's alleles are decoded into the model
 * named by modelID, and the model's MSECoinDistanceSinCosReacher11 error becomes an integer
 * fitness. init must be called before evaluate to set the ID and the scaling.
 */
package es.udc.gii.mdb.anji;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSECoinDistanceSinCosReacher11;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class OneDistanceSinCosSensorNEATObjectiveFunction implements BulkFitnessFunction, Configurable {
    
    private Model model;
    private String modelID;
    private int precission=9;
    
    @Override
    public void evaluate(List population) {
        model = ModelMap.getInstance().getModel(modelID);
        for (int i=0; i<population.size(); i++){
                Chromosome c=(Chromosome) population.get(i);
                // Each decode replaces the weights in the one shared model instance, so it ends
                // holding the last chromosome.
                model.decode(c.getAlleles().iterator());
                double cFitness = MSECoinDistanceSinCosReacher11.calculateMSE(model);
                // Scaling keeps precission decimal digits of 1 - MSE: an MSE of 0.123 at
                // precission 9 yields 877000000.
                cFitness=1-cFitness;
                cFitness=cFitness*Math.pow(10, precission);
                // The long from Math.round is cast to int; at precission 9 it fits while MSE <= 3.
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
        // Defaults to 9 when precission is not set.
        this.precission = prprts.getIntProperty("precission", 9);
    }
}
