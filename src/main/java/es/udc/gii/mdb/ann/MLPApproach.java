/*
 * Adapts an evolvable neural network to the representation approach. configure loads the network
 * from the path under the "file" key, and decoding, outputs, saving, buffering and the parameter
 * count are passed to that network. Its exceptions become ModelException, except in configure,
 * where a load failure becomes MDBRuntimeException. configure must run before any method that uses
 * the network.
 */
package es.udc.gii.mdb.ann;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.IANNToEvolve;
import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.representation.RepresentationApproach;
import es.udc.gii.mdb.knowledge.representation.RepresentationConfiguration;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;
import es.udc.gii.mdb.util.exception.ModelException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Neural network approach: the network is loaded from the XML file of the key file (relative to
 * the working directory) and its weights are the parameters.
 */
public class MLPApproach extends RepresentationApproach {

    /**
     * Set only by configure and null until then.
     */
    private IANNToEvolve ann;

    @Override
    protected void doDecode(Iterator parameters) throws ModelException {
        try {
            // The network takes its parameters from the iterator; a failure keeps only its message
            // in the ModelException.
            ann.decode(parameters);
        } catch (ANNException ex) {
            throw new ModelException(ex.getMessage());
        }
    }

    @Override
    public double[] calculateOutputs(double[] inputs) throws ModelException {
        try {
            // A failure of the network during evaluation is rethrown as ModelException with only
            // its message.
            return ann.calculateOutputs(inputs);
        } catch (ANNException ex) {
            throw new ModelException(ex.getMessage());
        }
    }

    @Override
    public RepresentationConfiguration getRepresentationConfiguration() {
        return null;
    }

    /**
     * Loads the network; a file that cannot be loaded becomes MDBRuntimeException.
     */
    @Override
    public void configure(Configuration conf) {
        try {
            // Thrown unchecked because this override declares no checked exception.
            ann = new ANN(conf.getString("file"));
        } catch (ANNException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }

    @Override
    public void save(String fileName) throws ModelException {
        try {
            ann.save(fileName);
        } catch (ANNException ex) {
            throw new ModelException(ex.getMessage());
        }
    }

    @Override
    public ModelToStore createModelToStore(List chrom, Memory mem, Model m, String path2config, int iteration) {
        // The store is built from the chromosome, memory, model, configuration path and iteration
        // exactly as given.
        return new MLPStore(chrom, mem, m, path2config, iteration);
    }

    @Override
    public void isBufferActivated(boolean activated) {
        ann.isBufferActivated(activated);
    }

    @Override
    public int calculateNumberOfParameters() {
        // The count comes from the loaded network, so configure must have run.
        return ann.calculateNumberOfParameters();
    }
}
