package es.udc.gii.mdb.anji;

import com.anji.integration.Activator;
import com.anji.integration.ActivatorTranscriber;
import com.anji.integration.TranscriberException;
import com.anji.util.Properties;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.representation.RepresentationApproach;
import es.udc.gii.mdb.knowledge.representation.RepresentationConfiguration;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;
import es.udc.gii.mdb.util.exception.ModelException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.jgap.Chromosome;
import org.jgap.ChromosomeMaterial;

/**
 * NEAT network approach: the parameters are the alleles of a NEAT chromosome (neurons and
 * connections), made into a network by the transcriber of the NEAT properties file of the key file
 * (relative to the working directory), which the stored models read too.
 */
public class ANJINEATApproach extends RepresentationApproach {

    private ActivatorTranscriber transcriber;

    private Activator activator;

    /**
     * A properties file that cannot be read becomes MDBRuntimeException.
     */
    @Override
    public void configure(Configuration conf) {
        try {
            // Reads the NEAT properties file named by the "file" key.
            Properties props = new Properties(conf.getString("file"));
            transcriber = (ActivatorTranscriber) props.singletonObjectProperty(ActivatorTranscriber.class);
        } catch (IOException ex) {
            // Only the message of the IOException is kept.
            throw new MDBRuntimeException(ex.getMessage());
        }
    }

    @Override
    protected void doDecode(Iterator parameters) throws ModelException {
        // Copies every remaining parameter in order, consuming the iterator.
        List alleles = new ArrayList();
        while (parameters.hasNext()) {
            alleles.add(parameters.next());
        }
        try {
            // The chromosome id is always Long.MIN_VALUE. Each decode replaces the previous
            // activator.
            activator = transcriber.newActivator(new Chromosome(new ChromosomeMaterial(alleles), Long.MIN_VALUE));
        } catch (TranscriberException ex) {
            throw new ModelException(ex.getMessage());
        }
    }

    @Override
    public double[] calculateOutputs(double[] inputs) {
        // The activator exists only after the first decode.
        return activator.next(inputs);
    }

    @Override
    public RepresentationConfiguration getRepresentationConfiguration() {
        return null;
    }

    @Override
    public void save(String fileName) {
    }

    @Override
    public ModelToStore createModelToStore(List chrom, Memory mem, Model m, String path2config, int iteration) {
        // The store gets the chromosome and configuration path as given.
        return new ANJINEATStore(chrom, mem, m, path2config, iteration);
    }

    @Override
    public void isBufferActivated(boolean activated) {
    }

    /**
     * @return the number of alleles last decoded
     */
    @Override
    public int calculateNumberOfParameters() {
        // Zero parameters are counted until a decode has stored some.
        return getParameters().size();
    }
}
