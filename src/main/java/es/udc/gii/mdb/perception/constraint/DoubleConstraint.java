/*
 * Checks one numeric component of an action/perception pair against a reference value. The
 * constructor resolves the field name once, through the shared ActionPerceptionPairMap, into the
 * part of the pair it belongs to and its position inside that part. isSatisfied then reads that
 * value from the pair and passes it to the subclass's doEvaluate, which compares it with the value
 * from getRefValue.
 */
package es.udc.gii.mdb.perception.constraint;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.ActionPerceptionPairMap;

public abstract class DoubleConstraint extends Constraint {

    protected static final double THRESHOLD = 0;
    private final double refValue;
    private final ActionPerceptionPairMap.APPairModule module;
    private final int index;// Refiere al indice del atributo con el cual se compara el valor de referencia


    /**
     * Module and index are looked up here and kept in final fields, so the map must already know
     * the field when the constraint is built.
     */
    public DoubleConstraint(String field, double refValue) {
        this.refValue = refValue;
        this.module = ActionPerceptionPairMap.getInstance().getModule(field);
        this.index = ActionPerceptionPairMap.getInstance().getRelativeIndex(field);
    }


    protected double getRefValue() {
        return refValue;
    }


    protected int getIndex() {
        return index;
    }


    @Override
    public boolean isSatisfied(ActionPerceptionPair ap) {
        double value = 0;
        // The raw value is compared, not the normalized one; an index past the size of the
        // selected perception makes get throw.
        switch (module) {
            case EXTERNAL_T:
                value = ap.getExternalT().getValues().get(index).getValue();
                break;
            case INTERNAL_T:
                value = ap.getInternalT().getValues().get(index).getValue();
                break;
            case EXTERNAL_T_N:
                value = ap.getExternalTn().getValues().get(index).getValue();
                break;
            case INTERNAL_T_N:
                value = ap.getInternalTn().getValues().get(index).getValue();
                break;
            case SATISFACTION_T_N:
                value = ap.getSatisfactionTn().getValues().get(index).getValue();
                break;
        }
        return doEvaluate(value);
    }


    protected abstract boolean doEvaluate(double value);
}
