package es.udc.gii.mdb.knowledge.representation;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.ModelException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The function a model or a behaviour computes (a neural network, an analytic model...). Its
 * parameters are set by decoding a list of genes, and it is built by name from the configuration,
 * so subclasses need a public no-argument constructor.
 */
public abstract class RepresentationApproach implements Configurable {

    /**
     * The genes of the last decode, in the order they were read.
     */
    private List parameters = new ArrayList();

    /**
     * Sets the parameters of the approach from the genes and keeps the genes the subclass read.
     *
     * @param values the genes
     * @throws ModelException if the genes cannot be decoded
     */
    public void decode(final Iterator values) throws ModelException {

        // Filled through the wrapper below and assigned only after doDecode returns. If doDecode
        // throws, the genes of the previous decode are kept.
        final List decoded = new ArrayList();

        // Only the genes doDecode consumes are kept, so an iterator longer than needed leaves the
        // rest unread and unrecorded.
        doDecode(new Iterator() {

            @Override
            public boolean hasNext() {
                // Only delegates, so checking for more genes records nothing.
                return values.hasNext();
            }

            @Override
            public Object next() {
                // Each gene is recorded as it is consumed, in reading order.
                Object value = values.next();
                decoded.add(value);
                return value;
            }
        });

        parameters = decoded;
    }

    /**
     * Reads the genes it needs from the iterator, in order. Every next() call is recorded in the
     * parameters.
     */
    protected abstract void doDecode(Iterator parameters) throws ModelException;

    /**
     * @return the genes of the last decode (empty before the first one)
     */
    public List getParameters() {
        return parameters;
    }

    /**
     * @param inputs normalized input values
     * @return normalized output values
     */
    public abstract double[] calculateOutputs(double[] inputs) throws ModelException;

    public abstract RepresentationConfiguration getRepresentationConfiguration();

    public abstract void save(String fileName) throws ModelException;

    /**
     * Builds the long-term memory form of a model using this approach with the given genes.
     */
    public abstract ModelToStore createModelToStore(List chrom, Memory mem, Model m, String path2config,
            int iteration);

    public abstract void isBufferActivated(boolean activated);

    public abstract int calculateNumberOfParameters();
}
