/*
 * Builds and reads a tree of perceptions: configure creates composite or single children from
 * configuration and attaches each to this node as parent, and process reads every child in
 * insertion order so leaves refresh their sensor values. getValues, clone and getComponentMap walk
 * the children recursively.
 */
package es.udc.gii.mdb.environmentinteraction.perception;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class CompositedPerception extends Perception {

    private Map<String, Perception> perceptionMap;
    /**
     * Insertion order here is the order of processing and of the values returned by getValues.
     */
    private List<Perception> perceptionList = new ArrayList<>();

    public CompositedPerception() {
        perceptionMap = new HashMap<>();
    }

    public CompositedPerception(String id) {
        super(id);
        perceptionMap = new HashMap<>();
    }

    @Override
    public void addPerception(Perception perception) {
        perception.setParent(this);
        // A duplicate id replaces the map entry, while the list keeps and processes both
        // perceptions.
        perceptionMap.put(perception.getId(), perception);
        perceptionList.add(perception);
    }

    @Override
    public void process() {
        for (Perception p : perceptionList) {
            p.process();
        }
    }

    @Override
    public CognitiveCycleElement clone() {
        // The copy gets recursive clones of every child, and its leaves start without a read
        // value.
        CompositedPerception cp = new CompositedPerception(getId());
        for (Perception p : perceptionList) {
            Perception cloned = (Perception) p.clone();
            cp.addPerception(cloned);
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
        Configuration perceptionsConf = configuration.subset("perceptions");
        // i advances for each listed class, even unrecognised ones that build nothing, so the i-th
        // entry of "perception.class" always pairs with "perception(i)".
        int i = 0;
        for (String classId : perceptionsConf.getStringArray("perception.class")) {
            Configuration subConf = perceptionsConf.subset("perception(" + i + ")");

            if (classId.equals("composite")) {
                Perception cp = new CompositedPerception();
                cp.configure(subConf);
                this.addPerception(cp);
            } else if (classId.equals("single")) {
                Perception p = new SinglePerception();
                p.configure(subConf);
                this.addPerception(p);
            }
            i++;

        }
    }

    /**
     * Concatenates in child order; a leaf not yet processed contributes null.
     */
    public List<ComponentValue> getValues() {
        List<ComponentValue> values = new ArrayList<>();
        for (CognitiveCycleElement cce : perceptionList) {
            values.addAll(cce.getValues());
        }
        return values;
    }

    @Override
    public Map<String, CognitiveCycleElement> getComponentMap() {
        Map<String, CognitiveCycleElement> map = new HashMap<>();
        map.put(getId(), this);
        for (Perception p : perceptionList) {
            // Later children overwrite entries with the same id, including this node's own.
            map.putAll(p.getComponentMap());
        }
        return map;
    }
}
