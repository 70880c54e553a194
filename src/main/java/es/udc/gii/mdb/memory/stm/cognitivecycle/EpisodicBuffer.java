package es.udc.gii.mdb.memory.stm.cognitivecycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.configuration.Configuration;

/**
 * Bounded buffer of episodes kept in arrival order, the oldest first.
 *
 * @param <E> The type of the episodes.
 */
public class EpisodicBuffer<E> {

    private List<E> content = new ArrayList<>();
    /**
     * Unbounded until configure sets it.
     */
    private int capacity = Integer.MAX_VALUE;


    /**
     * Reads the capacity from the key capacity (required).
     */
    public void configure(Configuration configuration) {
        capacity = configuration.getInt("capacity");
    }


    /**
     * Appends the episode; when the buffer is full the oldest episode leaves first.
     */
    public void addEpisode(E episode) {
        // With capacity 3 and episodes a, b, c, adding d gives b, c, d. Once capacity is reached,
        // the size stays the same.
        if (isFull()) {
            content.remove(0);
        }
        content.add(episode);
    }


    /**
     * @param index 0 is the oldest episode
     * @return the removed episode
     */
    public E removeEpisode(int index) {
        return content.remove(index);
    }


    public boolean isFull() {
        // Uses >= so a buffer holding more than its capacity still counts as full, but only one
        // episode leaves per add.
        return content.size() >= capacity;
    }


    public int getSize() {
        return content.size();
    }


    /**
     * The live list of episodes, the oldest first.
     */
    public List<E> getContent() {
        return content;
    }


    /**
     * Iterates the episodes from the newest to the oldest.
     */
    public Iterator<E> reverseIterator() {
        // Starts after the last element. The returned iterator has no remove, so calling it throws
        // UnsupportedOperationException.
        final ListIterator<E> it = content.listIterator(content.size());
        return new Iterator<E>() {

            @Override
            public boolean hasNext() {
                return it.hasPrevious();
            }


            @Override
            public E next() {
                return it.previous();
            }
        };
    }
}
