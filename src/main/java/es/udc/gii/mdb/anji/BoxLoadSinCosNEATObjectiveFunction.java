/*
 * NEAT bulk fitness function that rates each chromosome by loading its alleles into a shared model
 * and scoring that model with MSELoadSinCosCoinReacherBox. init must run first so the model ID and
 * precission are set.
 */
package es.udc.gii.mdb.anji;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSELoadSinCosCoinReacherBox;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class BoxLoadSinCosNEATObjectiveFunction implements BulkFitnessFunction, Configurable {
    
    private Model model;
    private String modelID;
    private int precission=9;
    
    @Override
    public void evaluate(List population) {
        model = ModelMap.getInstance().getModel(modelID);
        for (int i=0; i<population.size(); i++){
                Chromosome c=(Chromosome) population.get(i);
                // Decoding overwrites the single ModelMap instance, so after evaluate it holds the
                // last chromosome's weights.
                model.decode(c.getAlleles().iterator());
                double cFitness = MSELoadSinCosCoinReacherBox.calculateMSE(model);
                // Fitness is (1 - MSE) times 10^precission: an MSE of 0.25 at precission 9 gives
                // 750000000, and an MSE above 1 gives a negative fitness.
                cFitness=1-cFitness;
                cFitness=cFitness*Math.pow(10, precission);
                // Math.round yields a long cast to int; at precission 9 it fits for any MSE up to 3.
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
