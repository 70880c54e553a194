package es.udc.gii.mdb.action;

import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One action: a value for each actuator it drives.
 */
public class Action {

    private List<ComponentValue> values;


    public Action(ComponentValue... values) {
        // Copied into an ArrayList so the list can grow and is independent of the varargs array.
        this.values = new ArrayList<>(Arrays.asList(values));
    }


    public Action(List<ComponentValue> values) {
        // The list is kept as given, so later changes to it change this action.
        this.values = values;
    }


    public List<ComponentValue> getValues() {
        return values;
    }


    /**
     * Each value is written to the actuator whose id is the value's component; a value of a
     * component that no actuator drives (actions replayed from a file) is sent nowhere.
     */
    public void execute() {
        for (ComponentValue cv : values) {
            Actuator actuator = ActuatorMap.getInstance().getComponent(cv.getComponent());
            if (actuator != null) {
                actuator.setValue(cv);
            }
        }
    }


    @Override
    public String toString() {
        String s = "";
        for (ComponentValue cv : values) {
            s += cv.getValue() + "\t";
        }
        // trim drops the last tab. An action without values gives "".
        return s.trim();
    }
}
