package es.udc.gii.mdb.knowledge.procedural;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.BehaviourModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A model whose output is a strategy: from the perception values of its inputs (internal before
 * external, e.g. distance_t) it gives one action whose values are those of its outputs, which are
 * actuator ids (e.g. angular). Each stored pair becomes a {@link BehaviourModelRegister} with the
 * satisfaction at t+n.
 */
public class BehaviourModel extends Model {

    @Override
    protected Storageable filterPair(ActionPerceptionPair ap) {
        // The register takes the external values first and the internal ones second, the same
        // argument order SimpleBehavior uses. The satisfaction at t+n and the strategy come from
        // the pair.
        return new BehaviourModelRegister(new Perception(getValues(ap, getInputsIDs(false))),
                new Perception(getValues(ap, getInputsIDs(true))), ap.getSatisfactionTn(), ap.getStrategy());
    }

    @Override
    protected List<ComponentValue> getInputValues(ActionPerceptionPair ap) {
        // Internal values first, then external ones, matching getInputValues(Register).
        List<ComponentValue> inputs = getValues(ap, getInputsIDs(true));
        inputs.addAll(getValues(ap, getInputsIDs(false)));
        return inputs;
    }

    @Override
    protected List<ComponentValue> getInputValues(Register r) {
        // The cast is unchecked, so only a BehaviourModelRegister may be passed.
        BehaviourModelRegister bmr = (BehaviourModelRegister) r;
        List<ComponentValue> inputs = new ArrayList<>(bmr.getInternalPerception().getValues());
        inputs.addAll(bmr.getExternalPerception().getValues());
        return inputs;
    }

    /**
     * @return a {@link PlainStrategy} of one action with the output values
     */
    @Override
    protected Predictable toPredictable(List<ComponentValue> values) {
        // All output values go into one action, so the strategy always has a single step.
        return new PlainStrategy(new Action(values));
    }
}
