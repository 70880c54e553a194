package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

/**
 * One step as a reward model sees it: the action-perception pair, the reward it got (the delayed
 * reward once it belongs to a rewarded trace) and the certainty of the episode (1 when a rewarded
 * trace is stored, 0 before, and set back to 0 when the episode is discarded).
 */
public class MotivationEpisode implements Storageable {

    private ActionPerceptionPair actionPerceptionPair;

    private double reward;

    private double certainty;

    /**
     * Certainty starts at 0, the default of a double field, until the episode is stored in a
     * rewarded trace.
     */
    public MotivationEpisode(ActionPerceptionPair actionPerceptionPair, double reward) {
        this.actionPerceptionPair = actionPerceptionPair;
        this.reward = reward;
    }

    public ActionPerceptionPair getActionPerceptionPair() {
        return actionPerceptionPair;
    }

    public double getReward() {
        return reward;
    }

    /**
     * Overwritten with the delayed reward when the episode becomes part of a rewarded trace.
     */
    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getCertainty() {
        return certainty;
    }

    public void setCertainty(double certainty) {
        this.certainty = certainty;
    }
}
