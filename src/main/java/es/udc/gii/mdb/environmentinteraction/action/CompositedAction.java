/*
 * Builds and runs a tree of actions: configure reads child descriptions, creates composite or
 * single children and attaches each to this node as parent. On process a strategy chooser, if one
 * is set, first gets the root and this node's id to choose values, then every child is processed
 * in insertion order, so leaves pass those values to their actuators in the same cycle. clone,
 * getValues, getAllSingleActions and getComponentMap walk the children recursively.
 */
package es.udc.gii.mdb.environmentinteraction.action;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.strategy.chooser.MockStrategyChooser;
import es.udc.gii.mdb.environmentinteraction.action.strategy.chooser.StrategyChooser;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.robot.StrategyChooserMap;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class CompositedAction extends Action {

    /**
     * Clones share this object by reference; it is null after the no-argument constructor until
     * configure runs, and process then skips selection.
     */
    private StrategyChooser strategyChooser;
    private Map<String, Action> actionMap;
    /**
     * Insertion order here sets the processing order and the leaf order used by the numeric
     * fillValues.
     */
    private List<Action> actionList;

    public CompositedAction() {
        actionList = new ArrayList<>();
        actionMap = new HashMap<>();
    }

    public CompositedAction(StrategyChooser strategyChooser) {
        this.strategyChooser = strategyChooser;
        actionList = new ArrayList<>();
        actionMap = new HashMap<>();
    }

    public CompositedAction(String id, StrategyChooser strategyChooser) {
        super(id);
        this.strategyChooser = strategyChooser;
        actionList = new ArrayList<>();
        actionMap = new HashMap<>();
    }

    @Override
    public void addAction(Action action) {
        // A duplicate id replaces the entry in actionMap, but both actions stay in actionList and
        // are both processed.
        action.setParent(this);
        actionMap.put(action.getId(), action);
        actionList.add(action);
    }

    @Override
    public void process() {
        if (strategyChooser != null) {
            strategyChooser.selectStrategy(getRoot(), getId());
        }
        for (Action a : actionList) {
            a.process();
        }
    }

    @Override
    public CognitiveCycleElement clone() {
        // The copy shares the chooser and gets recursive clones of every child, each re-parented
        // to the copy by addAction.
        CompositedAction cp = new CompositedAction(getId(), strategyChooser);
        for (Action a : actionList) {
            Action cloned = (Action) a.clone();
            cp.addAction(cloned);
        }
        return cp;
    }

    @Override
    public void setParent(CognitiveCycleElement parent) {
        super.setParent(parent);
    }

    @Override
    public void configure(Configuration configuration) {
        super.configure(configuration);
        // Configuration replaces any chooser given to the constructor: the registered chooser
        // that the "chooser" key names, else the test chooser.
        this.strategyChooser = configuration.containsKey("chooser")
                ? StrategyChooserMap.getInstance().getStrategyChooser(configuration.getString("chooser"))
                : new MockStrategyChooser();
        Configuration actionsConf = configuration.subset("actions");
        // i counts every listed class, including unrecognised ones that build nothing, so the i-th
        // class id always pairs with the subset "action(i)"; for classes single, other, composite
        // only action(0) and action(2) are built.
        int i = 0;
        for (String classId : actionsConf.getStringArray("action.class")) {
            Configuration subConf = actionsConf.subset("action(" + i + ")");

            if (classId.equals("composite")) {
                Action ca = new CompositedAction();
                ca.configure(subConf);
                this.addAction(ca);

            } else if (classId.equals("single")) {
                Action a = new SingleAction();
                a.configure(subConf);
                this.addAction(a);
            }
            i++;

        }
    }

    /**
     * Copies values from another composite into the first own child with each matching id;
     * children of the other tree with no match are ignored, and a non-composite argument raises
     * MDBRuntimeException.
     */
    protected void mapValues(Action action) {
        if (action instanceof CompositedAction == false) {
            throw new MDBRuntimeException();
        }
        CompositedAction ca = (CompositedAction) action;
        for (Action otherAction : ca.actionList) {
            for (Action myAction : actionList) {
                if (otherAction.getId().equals(myAction.getId())) {
                    myAction.mapValues(otherAction);
                    break;
                }
            }
        }

    }

    public List<Action> getActionList() {
        return actionList;
    }

    public void fillValues(List<ComponentValue> componentValues) {
        for (Action a : actionList) {
            a.fillValues(componentValues);
        }
    }

    /**
     * Concatenates each child's values in list order; a leaf holding no value contributes a null
     * entry.
     */
    public List<ComponentValue> getValues() {
        List<ComponentValue> values = new ArrayList<>();
        for (CognitiveCycleElement cce : actionList) {
            values.addAll(cce.getValues());
        }
        return values;
    }

    public List<SingleAction> getAllSingleActions() {
        List<SingleAction> singleActions = new ArrayList<>();
        for (Action a : actionList) {
            singleActions.addAll(a.getAllSingleActions());
        }
        return singleActions;
    }

    @Override
    public Map<String, CognitiveCycleElement> getComponentMap() {
        Map<String, CognitiveCycleElement> map = new HashMap<>();
        map.put(getId(), this);
        for (Action p : actionList) {
            // Entries from later children overwrite earlier ones with the same id, including this
            // node's own entry.
            map.putAll(p.getComponentMap());
        }
        return map;
    }
}
