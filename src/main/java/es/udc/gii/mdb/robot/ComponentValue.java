package es.udc.gii.mdb.robot;

/**
 * A value of a robot component (sensor or actuator), both real and normalised.
 */
public class ComponentValue {

    /**
     * Every field is final and set only by the constructor, so a value never changes after
     * creation.
     */
    private final String component;
    private final double value;
    private final double normalizedValue;


    /**
     * @param component       id of the component the value belongs to
     * @param value           real value
     * @param normalizedValue the same value in the normalised range of the component
     */
    public ComponentValue(String component, double value, double normalizedValue) {
        this.component = component;
        this.value = value;
        this.normalizedValue = normalizedValue;
    }


    public String getComponent() {
        return component;
    }


    public double getValue() {
        return value;
    }


    public double getNormalizedValue() {
        return normalizedValue;
    }
}
