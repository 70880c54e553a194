/*
 * Scores a NEAT population by decoding each chromosome into the model registered under modelID and
 * turning its MSECoinReacherBox1 error into an integer fitness. init has to be called first so
 * that modelID is known.
 */
package es.udc.gii.mdb.anji;

import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.objective.MSECoinReacherBox1;

import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class BoxNEATObjectiveFunction implements BulkFitnessFunction, Configurable{
    
    private Model model;
    private String modelID;
    private int precission=9;
    
    @Override
    public void evaluate(List population) {
        // The model is looked up afresh on each call, so it follows whatever ModelMap holds for
        // the ID at that moment.
        model = ModelMap.getInstance().getModel(modelID);
        for (int i=0; i<population.size(); i++){
                Chromosome c=(Chromosome) population.get(i);
                // Every chromosome is written into the same model object in turn, leaving it with
                // the last one's weights.
                model.decode(c.getAlleles().iterator());
                double cFitness = MSECoinReacherBox1.calculateMSE(model);
                // For example, an MSE of 0.1 at precission 9 gives (1 - 0.1) * 10^9 = 900000000; a
                // perfect model scores 1000000000.
                cFitness=1-cFitness;
                cFitness=cFitness*Math.pow(10, precission);
                // The long from Math.round is cast to int; at precission 9 any MSE up to 3 fits.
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
        // precission defaults to 9 when the property is absent.
        this.precission = prprts.getIntProperty("precission", 9);
    }
}
