package es.udc.gii.mdb.learning.memory;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate solutions a learning algorithm keeps between learning steps.
 */
public class LearningMemory {

    /**
     * This class never sorts. Keeping the best element first is up to whoever fills the list.
     */
    private List<LearningMemoryElement> content = new ArrayList<>();

    /**
     * @return the elements, the best first (live list)
     */
    public List<LearningMemoryElement> getContent() {
        return content;
    }
}
