/*
 * Checks that a sensor maps linearly between its real range [-2.5, 2.5] and its normalised range
 * [0, 1]; createValue's second argument says which side the given number belongs to.
 */
package es.udc.gii.mdb.robot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComponentTest {

    @Test
    public void createValueMapsLinearlyBothWays() {
        Sensor s = new Sensor();
        s.setId("angle");
        s.setMinValue(-2.5);
        s.setMaxValue(2.5);
        s.setNormMinValue(0);
        s.setNormMaxValue(1);

        ComponentValue real = s.createValue(1.5, 0);
        assertEquals("angle", real.getComponent());
        assertEquals(1.5, real.getValue(), 0);
        // (1.5 - (-2.5)) / 5 = 0.8.
        assertEquals(0.8, real.getNormalizedValue(), 1e-12);

        ComponentValue normalized = s.createValue(0.1, 1);
        assertEquals(0.1, normalized.getNormalizedValue(), 0);
        // -2.5 + 0.1 * 5 = -2.0.
        assertEquals(-2.0, normalized.getValue(), 1e-12);
    }
}
