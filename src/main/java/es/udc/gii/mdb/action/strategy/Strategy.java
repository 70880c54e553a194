package es.udc.gii.mdb.action.strategy;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.knowledge.representation.Predictable;

import java.util.List;

/**
 * This class is used to represent a policy: a sequence of actions that can be executed.
 */
public abstract class Strategy implements Predictable {
   
    public abstract List<Action> getActions();
    
    public abstract Strategy getSubStrategy(List<Integer> actionIndices);
    
    /**
     * Actions run in the order getActions returns them.
     */
    public void execute() {
        for (Action a : getActions())
            a.execute();
    }
    
     @Override
    public String toString() {
        // Joins the actions with tabs; trim drops the trailing tab, and an empty strategy gives
        // "".
        String s = "";
        for (Action a : getActions())
            s += a.toString()+"\t";
        return s.trim();
    }
    
}
