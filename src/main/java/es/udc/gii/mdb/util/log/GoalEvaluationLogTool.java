/*
 * For reward models that have a goal, logs how the goal evaluates each episode in the model's
 * episodic memory. Rows hold iteration, external perception, evaluation, and 1 or 0 for whether
 * goalReached holds. Two empty lines close each call.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.KDESubspace;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.util.List;
import java.util.Observable;

public class GoalEvaluationLogTool extends EvolutionLogTool {

    @Override
    protected void doUpdate(Observable o, Object arg) {
        Model m = (Model) o;
        // Observables that are not reward models are ignored.
        if(!(m instanceof RewardModel)) {
            return;
        }
        RewardModel rm = (RewardModel) m;
        MotivationGoal goal = rm.getGoal();
        if(goal != null){
            List<MotivationEpisode> content= (List<MotivationEpisode>) (List) ((MotivationEpisodicMemory) rm.getMemory()).getContent();
            // Only a KDESubspace goal is evaluated; any other goal type still prints the two empty
            // lines.
            if(goal instanceof KDESubspace){
                KDESubspace kdegoal = (KDESubspace) goal;
                for(MotivationEpisode me : content) {
                    ActionPerceptionPair app = me.getActionPerceptionPair();
                    double evaluate = kdegoal.evaluate(app);
                    printLine(MDBCore.getInstance().getIterations() + "\t" + app.getExternalTn().toString() + "\t" + evaluate + "\t" + (goal.goalReached(app)?1:0));    
                }
            }
            printLine("");
            printLine("");
        }
    }
}
