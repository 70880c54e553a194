/*
 * Stores each pair in the behaviour's memory as a register built by filterPair, and fills actions
 * through the inherited calculateOutputs. Output comes two ways: doCalculateOutput joins the
 * values of all input elements, while calculateOutput first builds one single action per actuator
 * of a stored register's action, then feeds that register's external perception only. A
 * ModelException is logged and the action is returned with whatever values it holds.
 */
package es.udc.gii.mdb.knowledge.procedural;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.environmentinteraction.action.CompositedAction;
import es.udc.gii.mdb.environmentinteraction.action.SingleAction;
import es.udc.gii.mdb.memory.stm.register.BehaviourModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.ModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Behaviour that feeds the values of its input elements, in input order, to its approach and
 * fills the action with the outputs. Pairs are kept as {@link BehaviourModelRegister}s.
 */
public class SimpleBehavior extends Behavior {

    @Override
    protected Register doStore(ActionPerceptionPair ap) {
        Register r = filterPair(ap);
        // The element Memory.store returns (displaced or rejected) is dropped; the new register is
        // returned even if the memory did not keep it.
        getMemory().store(r);
        return r;
    }

    @Override
    protected void doCalculateOutput(List<CognitiveCycleElement> inputs, Action action) {
        List<ComponentValue> values = new ArrayList<>();
        for (CognitiveCycleElement input : inputs) {
            values.addAll(input.getValues());
        }
        try {
            calculateOutputs(values, action);
        } catch (ModelException ex) {
            Logger.getLogger(SimpleBehavior.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Computes from the external perception of the register an action on the actuators of the
     * register's action.
     */
    @Override
    public Action calculateOutput(Register r) {
        // The wrapped register must be a BehaviourModelRegister, or the cast throws
        // ClassCastException.
        BehaviourModelRegister bmr = (BehaviourModelRegister) r.getRegister();
        CompositedAction action = new CompositedAction();
        for (ComponentValue cv : bmr.getAction().getValues()) {
            // Each actuator is looked up in ActuatorMap by the component of the stored value.
            action.addAction(new SingleAction(cv.getComponent(), ActuatorMap.getInstance().getComponent(cv.getComponent())));
        }
        try {
            // Internal perception is not fed here, unlike doCalculateOutput.
            calculateOutputs(bmr.getExternalPerception().getValues(), action);
        } catch (ModelException ex) {
            Logger.getLogger(SimpleBehavior.class.getName()).log(Level.SEVERE, null, ex);
        }
        return action;
    }

    @Override
    protected Register filterPair(ActionPerceptionPair ap) {
        return new BehaviourModelRegister(ap.getExternalT(), ap.getInternalT(), ap.getSatisfactionTn(), ap.getStrategy());
    }
}
