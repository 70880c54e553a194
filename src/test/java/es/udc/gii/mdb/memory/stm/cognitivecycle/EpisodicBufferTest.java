/*
 * Tests a bounded episodic buffer configured only with a capacity. It keeps episodes oldest first,
 * evicts the oldest once full, iterates newest first in reverse and removes by index.
 */
package es.udc.gii.mdb.memory.stm.cognitivecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

public class EpisodicBufferTest {

    /**
     * The buffer reads only the capacity key.
     */
    private static BaseConfiguration capacity(int capacity) {
        BaseConfiguration conf = new BaseConfiguration();
        conf.setProperty("capacity", capacity);
        return conf;
    }

    @Test
    public void boundedBufferKeepsOrderAndEvictsOldest() {
        EpisodicBuffer<Integer> buffer = new EpisodicBuffer<>();
        buffer.configure(capacity(3));
        for (int i = 1; i <= 3; i++) {
            assertFalse(buffer.isFull());
            buffer.addEpisode(i);
        }
        assertTrue(buffer.isFull());
        // Adding to a full buffer drops the oldest episode, 1, and the size stays 3.
        buffer.addEpisode(4);
        assertEquals(Arrays.asList(2, 3, 4), buffer.getContent());
        assertEquals(3, buffer.getSize());

        List<Integer> newestFirst = new ArrayList<>();
        // reverseIterator walks from the newest episode to the oldest.
        for (Iterator<Integer> it = buffer.reverseIterator(); it.hasNext();) {
            newestFirst.add(it.next());
        }
        assertEquals(Arrays.asList(4, 3, 2), newestFirst);

        // removeEpisode takes an index, returns the episode it removed and shifts the later ones
        // forward.
        assertEquals(Integer.valueOf(2), buffer.removeEpisode(0));
        assertEquals(Arrays.asList(3, 4), buffer.getContent());
    }
}
