/*
 * Holds the log of one getValues call of IntrDistExtrVFStrategyCriteria: one map for each scored
 * pair, keyed by reward model ID.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import java.util.List;
import java.util.Map;

public class IntrDistExtrVFStrategyCriteriaLogBlock {

    List<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>> logData;

    /**
     * Leaves logData null until setLogData is called.
     */
    public IntrDistExtrVFStrategyCriteriaLogBlock() {
    }

    public IntrDistExtrVFStrategyCriteriaLogBlock(List<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>> logData) {
        // Keeps the given list itself rather than a copy.
        this.logData = logData;
    }

    public void setLogData(List<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>> logData) {
        this.logData = logData;
    }

    public List<Map<String, IntrDistExtrVFStrategyCriteriaLogRewardModelBlock>> getLogData() {
        return logData;
    }

}
