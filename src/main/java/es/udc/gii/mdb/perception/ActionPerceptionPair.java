package es.udc.gii.mdb.perception;

import es.udc.gii.mdb.action.strategy.Strategy;

/**
 * One step of the interaction with the environment: the perceptions at time t, the strategy
 * executed, and the perceptions and satisfaction at time t+n. Any part may be null.
 */
public class ActionPerceptionPair {

    /**
     * The T fields are the state before the strategy and the Tn fields the state n steps later;
     * ActionPerceptionPairMap gives their components the suffixes _t and _t+n.
     */
    private Perception externalT;
    private Perception internalT;
    private Strategy strategy;
    private Perception externalTn;
    private Perception internalTn;
    /**
     * Only the t+n side carries a satisfaction.
     */
    private Perception satisfactionTn;


    public Perception getExternalT() {
        return externalT;
    }


    public void setExternalT(Perception externalT) {
        this.externalT = externalT;
    }


    public Perception getInternalT() {
        return internalT;
    }


    public void setInternalT(Perception internalT) {
        this.internalT = internalT;
    }


    public Strategy getStrategy() {
        return strategy;
    }


    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }


    public Perception getExternalTn() {
        return externalTn;
    }


    public void setExternalTn(Perception externalTn) {
        this.externalTn = externalTn;
    }


    public Perception getInternalTn() {
        return internalTn;
    }


    public void setInternalTn(Perception internalTn) {
        this.internalTn = internalTn;
    }


    public Perception getSatisfactionTn() {
        return satisfactionTn;
    }


    public void setSatisfactionTn(Perception satisfactionTn) {
        this.satisfactionTn = satisfactionTn;
    }
}
