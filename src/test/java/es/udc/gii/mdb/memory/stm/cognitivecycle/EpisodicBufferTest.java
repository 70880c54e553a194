package es.udc.gii.mdb.memory.stm.cognitivecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.environmentinteraction.CognitiveCycleElement;
import es.udc.gii.mdb.environmentinteraction.perception.SinglePerception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.Test;

public class EpisodicBufferTest {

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
        buffer.addEpisode(4);
        assertEquals(Arrays.asList(2, 3, 4), buffer.getContent());
        assertEquals(3, buffer.getSize());

        List<Integer> newestFirst = new ArrayList<>();
        for (Iterator<Integer> it = buffer.reverseIterator(); it.hasNext();) {
            newestFirst.add(it.next());
        }
        assertEquals(Arrays.asList(4, 3, 2), newestFirst);

        assertEquals(Integer.valueOf(2), buffer.removeEpisode(0));
        assertEquals(Arrays.asList(3, 4), buffer.getContent());
    }

    @Test
    public void fifoStmReplacesLeastRecentEpisode() {
        FIFOStm stm = new FIFOStm();
        stm.configure(capacity(2));
        CognitiveCycleElement[] episodes = new CognitiveCycleElement[3];
        for (int i = 0; i < 3; i++) {
            episodes[i] = new SinglePerception("e" + i, null);
        }
        assertNull(stm.store(episodes[0]));
        assertNull(stm.store(episodes[1]));
        assertSame(episodes[0], stm.store(episodes[2]));
        assertEquals(Arrays.asList(episodes[1], episodes[2]), stm.getEpisodicBuffer().getContent());
    }
}
