package es.udc.gii.mdb.memory.stm;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.util.config.Configurable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Short-term memory of a model: a bounded list of stored elements. Below its capacity a new element
 * is added; once full, the subclass decides which element leaves.
 */
public abstract class Memory implements Configurable {

    private List<Storageable> content = new ArrayList<>();

    /**
     * Stays 0 until configure or the sized constructor sets it. With 0, every store goes to
     * replaceWith.
     */
    private int maxCapacity;

    /**
     * The model whose experience this memory keeps; labels read its predictions.
     */
    private Model model;

    public Memory() {
    }

    public Memory(int size) {
        this.maxCapacity = size;
    }

    /**
     * Stores an element following the replacement policy of the memory.
     *
     * @param s the new element
     * @return the element that left the memory (the new one itself if it was rejected), or null if
     * there was space for it
     */
    public Storageable store(Storageable s) {
        // Below capacity the element is always added and null is returned, whatever spaceAvailable
        // returns.
        if (getContentSize() < maxCapacity) {
            spaceAvailable(s);
            return null;
        }
        return replaceWith(s);
    }

    /**
     * Adds the element while the memory is not full.
     *
     * @return the stored element
     */
    protected Storageable spaceAvailable(Storageable s) {
        // Goes through getContent(), so a subclass that overrides it changes where elements are
        // added.
        getContent().add(s);
        return s;
    }

    /**
     * Stores the element in a full memory.
     *
     * @return the element that leaves the memory
     */
    protected abstract Storageable replaceWith(Storageable s);

    /**
     * @return 1 if the last element stored replaced another one; 0 unless the subclass tracks it
     */
    public int isReplaced() {
        // The base class never reports a replacement.
        return 0;
    }

    /**
     * The live list of stored elements, the oldest first unless the replacement policy reorders
     * them.
     */
    public List<Storageable> getContent() {
        return content;
    }

    public int getContentSize() {
        return getContent().size();
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Reads the capacity from the key capacity (required).
     */
    @Override
    public void configure(Configuration conf) {
        // getInt without a default throws when the key is missing.
        maxCapacity = conf.getInt("capacity");
    }
}
