/*
 * Logs how a reward model's frequency criterion evaluates each episode stored in the model's
 * episodic memory. Each call prints one row per episode with iteration, external perception and
 * evaluation, then two empty lines. Nothing is printed while the criterion is unavailable.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.motivation.singularity.SingularityCriterion;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class EvaluationMemoryContentLogTool extends EvolutionLogTool {

    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
    }

    @Override
    public void doUpdate(Observable o, Object arg) {                
        RewardModel m = (RewardModel) o;
        SingularityCriterion crit = m.getFrequencyCriterion(); 
        
        // The memory is cast to MotivationEpisodicMemory, and its content is viewed as
        // MotivationEpisode through a raw List; other memory or element types fail with
        // ClassCastException.
        List<MotivationEpisode> content= (List<MotivationEpisode>) (List) ((MotivationEpisodicMemory) m.getMemory()).getContent();

        if(crit.isAvailable()){
            for(MotivationEpisode me : content) {
                ActionPerceptionPair app = me.getActionPerceptionPair();
                double evaluate = crit.evaluate(app);
                printLine(MDBCore.getInstance().getIterations() + "\t" + app.getExternalTn().toString() + "\t" + evaluate);    
            }            
            printLine("");   
            printLine("");   
        }                
    }
    
}
