package es.udc.gii.mdb.action.chooser.exploration;

import java.util.ArrayList;
import java.util.List;

/**
 * What an exploration chooser logs of its last selection: one row of values per candidate, and
 * the index of the candidate chosen (-1 while none has been chosen).
 */
public class ExplorationLogData {

    /**
     * Empty until the first selection sets the rows.
     */
    private List<List<Double>> values = new ArrayList<List<Double>>();
    private int bestIndex = -1;

    public List<List<Double>> getValues() {
        return values;
    }

    public void setValues(List<List<Double>> values) {
        this.values = values;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public void setBestIndex(int bestIndex) {
        this.bestIndex = bestIndex;
    }

    /**
     * @return the row of the chosen candidate
     */
    public List<Double> getBest() {
        // Before any selection bestIndex is -1, and this throws IndexOutOfBoundsException.
        return values.get(bestIndex);
    }
}
