/*
 * Each time LogTool.update lets an iteration through, writes one tab-separated line: the core
 * iteration followed by one value per reward model in the model map, the result of evaluating that
 * model's frequency criterion on core.getAp().
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;

import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * This class makes log of the frequency evaluation of the previous rewards
 * Models for a given reward Model.
 */
public class MDBSingularityEvaluationLogTool extends MDBLogTool  {

    protected static final double THRESHOLD = 0.000001;

    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
    }

    @Override
    public void doUpdate(Observable o, Object arg) {
        MDBCore core = (MDBCore) o;

        String s = core.getIterations() + "\t";

        for (RewardModel rm : ModelMap.getInstance().getRewardsModels()){

            // An unavailable criterion and a failed evaluation both write 0, so each line keeps
            // one column per reward model.
            if (rm.getFrequencyCriterion().isAvailable()){
                try {
                    s += rm.getFrequencyCriterion().evaluate(core.getAp()) + "\t";
                } catch (Exception e) {
                    s += "0\t";
                }
            } else {
                s += "0\t";
            }
        }
        // trim removes the tab left after the last column.
        printLine(s.trim());
    }
   
}
