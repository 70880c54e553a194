package es.udc.gii.mdb.perception;

import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Percepcion (entendida como la combinacion de estimulos asociado a uno o
 * mas sensores) recibidos del entorno.
 * Al crear el objeto es importante destacar que su contenido estara
 * ordenado segun el orden en el que se configuran las propiedades que lo
 * contienen (ej.: senales recibidas de sensores).
 */
public class Perception implements Predictable {

    private List<ComponentValue> values;

    public Perception() {
        values = new ArrayList<ComponentValue>();
    }

    /**
     * The given values are copied into a new list, so the array itself is not kept.
     */
    public Perception(ComponentValue... inputValues) {
        this();
        values.addAll(Arrays.asList(inputValues));
    }

    /**
     * Constructor usado para obtener percepciones parciales de una dada
     */
    public Perception(List<ComponentValue> values) {
        // This keeps the caller's list itself, so later changes through this perception show up in
        // that list and the other way round.
        this.values = values;
    }

    /**
     * This returns the live internal list, and any change to it changes the perception.
     */
    public List<ComponentValue> getValues() {
        return values;
    }

    public void addValue(ComponentValue value) {
        values.add(value);
    }

    public void addValues(Collection<ComponentValue> values) {
        this.values.addAll(values);
    }

    public ComponentValue get(int index) {
        return values.get(index);
    }

    /**
     * Permite obtener un subconjunto del patron de entrada
     *
     * @param indexes Los indices de los componentes que se quieren recuperar
     */
    public Perception getSubPerception(List<Integer> indexes) {
        // The sub-perception follows the order of the indexes given and may repeat them; an index
        // out of range throws IndexOutOfBoundsException.
        List<ComponentValue> sub = new ArrayList<ComponentValue>(indexes.size());
        for (Integer i : indexes) {
            sub.add(values.get(i));
        }
        return new Perception(sub);
    }

    public String toString() {
        String s = "";
        for (ComponentValue c : values) {
            s += c.getValue() + "\t";
        }

        // Values are separated by tabs; trim drops the trailing tab.
        return s.trim();
    }

    public void clear() {
        values.clear();
    }

}
