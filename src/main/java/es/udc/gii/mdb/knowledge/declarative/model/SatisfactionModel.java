package es.udc.gii.mdb.knowledge.declarative.model;

import es.udc.gii.mdb.memory.stm.Storageable;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.memory.stm.register.SatisfactionModelRegister;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Predicts the satisfaction (its outputs, e.g. satisfaction_t+n) from perception values alone (its
 * inputs, e.g. distance_t+n): no strategy takes part. Internal inputs are fed before external
 * ones, and each stored pair becomes a {@link SatisfactionModelRegister}.
 */
public class SatisfactionModel extends Model {

    @Override
    protected Storageable filterPair(ActionPerceptionPair ap) {
        // The two input groups are kept apart in the register. getInputValues(Register) joins them
        // in the same order as getInputValues(pair), so storage and prediction feed the approach
        // alike.
        return new SatisfactionModelRegister(new Perception(getValues(ap, getInputsIDs(true))),
                new Perception(getValues(ap, getInputsIDs(false))), new Perception(getValues(ap, getOutputsIDs())));
    }

    @Override
    protected List<ComponentValue> getInputValues(ActionPerceptionPair ap) {
        List<ComponentValue> inputs = getValues(ap, getInputsIDs(true));
        // Internal values come first, then external ones. The approach is run with this order.
        inputs.addAll(getValues(ap, getInputsIDs(false)));
        return inputs;
    }

    @Override
    protected List<ComponentValue> getInputValues(Register r) {
        SatisfactionModelRegister smr = (SatisfactionModelRegister) r;
        List<ComponentValue> inputs = new ArrayList<>(smr.getInternalPerception().getValues());
        inputs.addAll(smr.getExternalPerception().getValues());
        return inputs;
    }
}
