/*
 * Logs the core iteration count and the child model's goal text at the first update where the
 * observed reward model reports that a subgoal was created. After that one line, the alreadySet
 * flag blocks all further output from this instance. doUpdate casts the observable to RewardModel,
 * so the tool must only observe reward models. A private helper builds an action-perception pair
 * by reading six numeric columns of a string array into named components and setting them as the
 * external perception at tn.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class RewardModelSubgoalLogTool extends EvolutionLogTool
{
    /** The path to the log file. */
    private String path2file;

    /**
     * Set to true after the first subgoal line is written and never reset here, so each instance
     * prints at most one line.
     */
    private boolean alreadySet = false;

    @Override
    public void configure(Configuration conf)
    {
        super.configure(conf);
    }

    @Override
    public void doUpdate(Observable o, Object arg)
    {
        if (!alreadySet)
        {
            RewardModel m = (RewardModel) o;

            if (m.isSubgoalCreated())
            {
                MotivationGoal goal = m.getChild().getGoal();

                // Line format is the iteration counter, a tab, then the goal's toString.
                printLine(MDBCore.getInstance().getIterations() + "\t" + goal.toString());

                alreadySet = true;
            }
        }
    }

    /**
     * Transform an external perception to an action perception pair.
     *
     * @param data The information to create action perception pair.
     * @return Action-perception pair.
     */
    private ActionPerceptionPair toActionPerceptionPair(String[] data)
    {
        ActionPerceptionPair app = new ActionPerceptionPair();
        List<ComponentValue> componentValues = new ArrayList<ComponentValue>();

        // Columns 9 to 14 of data map in order to coin sin, cos and distance, then box sin, cos
        // and distance. data needs at least 15 entries or indexing throws, and Double.valueOf
        // throws on non-numeric text.
        componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(Double.valueOf(data[9]), 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(Double.valueOf(data[10]), 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(Double.valueOf(data[11]), 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(Double.valueOf(data[12]), 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(Double.valueOf(data[13]), 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(Double.valueOf(data[14]), 0));

        // Only the external perception at tn is set on the returned pair.
        Perception externalTn = new Perception(componentValues);

        app.setExternalTn(externalTn);

        return app;
    }
}
