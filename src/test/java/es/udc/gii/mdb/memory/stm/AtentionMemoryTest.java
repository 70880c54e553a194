/*
 * Tests an attention memory of capacity 3 that scores registers by labels. While it fills and for
 * as many stores again, it acts as a FIFO. After that it evicts the register nearest to another,
 * or refuses a new register that is no farther away. register wraps one distance input, and input
 * reads it back from what store returns or keeps.
 */
package es.udc.gii.mdb.memory.stm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.memory.stm.register.InputModelRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.memory.stm.register.label.Age;
import es.udc.gii.mdb.memory.stm.register.label.Distance;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.Arrays;

import org.junit.Test;

public class AtentionMemoryTest {

    private static Register register(double input) {
        return new InputModelRegister(new Perception(new ComponentValue("distance", input, input)),
                new PlainStrategy(new Action(new ComponentValue("angular", 0, 0))),
                new Perception(new ComponentValue("distance", 0, 0)));
    }

    private static double input(Storageable s) {
        return ((InputModelRegister) ((Register) s).getRegister()).getInputPerception().get(0).getValue();
    }

    @Test
    public void afterTheFifoPhaseTheRegisterNearestToAnotherLeaves() {
        // Capacity 3, with one Distance label of weight 1.0.
        AtentionMemory memory = new AtentionMemory(3, Arrays.asList(Distance.class.getName()), Arrays.asList(1.0));
        // store returns null when nothing leaves.
        assertNull(memory.store(register(100)));
        memory.store(register(101));
        memory.store(register(102));
        // Twice the capacity of stores, fills included, replace the oldest.
        assertEquals(100, input(memory.store(register(5))), 0);
        memory.store(register(0));
        memory.store(register(0.1));
        assertEquals(3, memory.getContentSize());
        assertEquals(5, input(memory.getContent().get(0)), 0);

        // Then 0 and 0.1 lie nearest to another register; the first of them leaves, not the oldest.
        Storageable out = memory.store(register(10));
        // 0 and 0.1 are only 0.1 apart. Of the two, the register stored first is evicted.
        assertEquals(0, input(out), 0);
        assertEquals(1, memory.isReplaced());
        assertEquals(Arrays.asList(5.0, 0.1, 10.0),
                Arrays.asList(input(memory.getContent().get(0)), input(memory.getContent().get(1)), input(memory.getContent().get(2))));

        // A new register no farther from the others than the stored ones is refused.
        Register near = register(10.05);
        // 10.05 lies only 0.05 from 10, closer than any stored pair. store then returns the new
        // register itself, and isReplaced is 0.
        out = memory.store(near);
        assertSame(near, ((Register) out).getRegister());
        assertEquals(0, memory.isReplaced());
    }

    @Test
    public void aLabelEqualInEveryRegisterLeavesTheChoiceToTheOthers() {
        // No core runs, so every register has the same age.
        AtentionMemory memory = new AtentionMemory(3, Arrays.asList(Distance.class.getName(), Age.class.getName()),
                Arrays.asList(1.0, 1.0));
        // These are the same inputs as in the previous test, so with equal ages the outcome
        // matches the Distance-only memory.
        for (double input : new double[] {100, 101, 102, 5, 0, 0.1}) {
            memory.store(register(input));
        }
        assertEquals(0, input(memory.store(register(10))), 0);
        assertEquals(1, memory.isReplaced());
    }
}
