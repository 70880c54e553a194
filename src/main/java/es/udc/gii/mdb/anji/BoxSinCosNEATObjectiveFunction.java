/*
 * Bulk fitness function that decodes each chromosome into one shared model and scores it by
 * MSESinCosCoinReacherBox. The higher the fitness, the lower the error. The model ID and
 * precission come from init, which must precede evaluate.
 */
package es.udc.gii.mdb.anji;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSESinCosCoinReacherBox;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class BoxSinCosNEATObjectiveFunction implements BulkFitnessFunction, Configurable {
    
    private Model model;
    private String modelID;
    private int precission=9;
    
    @Override
    public void evaluate(List population) {
        model = ModelMap.getInstance().getModel(modelID);
        for (int i=0; i<population.size(); i++){
                Chromosome c=(Chromosome) population.get(i);
                // The shared model is overwritten per chromosome, so afterwards it reflects the
                // final one.
                model.decode(c.getAlleles().iterator());
                double cFitness = MSESinCosCoinReacherBox.calculateMSE(model);
                // An MSE of 0.5 at precission 9 becomes 0.5 * 10^9 = 500000000; an MSE of 2
                // becomes -1000000000.
                cFitness=1-cFitness;
                cFitness=cFitness*Math.pow(10, precission);
                // Math.round returns a long cast to int; precission 9 keeps MSE up to 3 in range.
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
