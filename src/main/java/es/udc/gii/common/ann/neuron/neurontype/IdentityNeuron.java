/*
 * Passes its input through unchanged as its activation, only accepts an input layer, and holds no
 * tunable or stored state, so gene decoding and every save or load hook do nothing and it reports
 * zero parameters.
 */
package es.udc.gii.common.ann.neuron.neurontype;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.InputLayer;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.neuron.InputNeuron;
import es.udc.gii.common.ann.neuron.Neuron;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Identity neuron.
 * The neuron sends the input directly to the output.
 */
public class IdentityNeuron extends InputNeuron {

    /**
     * Any layer other than an InputLayer is rejected with IncompatibleNeuronWithLayerException,
     * which keeps this neuron at the network input.
     */
    @Override
    public void setLayer ( Layer layer ) throws
					 IncompatibleNeuronWithLayerException {

        if ( layer instanceof InputLayer )
	    this.layer = layer;
	else
	    throw new IncompatibleNeuronWithLayerException
		( layer.getClass().getName(), getClass().getName() );
    }

    @Override
    public Neuron clone ( ) {
        // Returns a fresh instance without calling copyNeuron.
        return new IdentityNeuron();
    }

    @Override
    public double evaluateActivation( double value ) {
        // Output equals input with no clamping or scaling, e.g. 0.7 yields 0.7.
        return value;
    }

    /**
     * Consumes nothing from the iterator, matching the zero returned by
     * calculateNumberOfParameters.
     */
    @Override
    public void decodeGene( Iterator genes ) {
    }

    @Override
    protected void saveSpecificConfigurationParameters( Element neuronType )
	throws ValueMissingException {
    }

    @Override
    protected void loadSpecificConfigurationParams( Element params ) throws ParamMissingException,
									    EmptyParamException {
    }

    /**
     * Saves nothing; the identity neuron has no current values.
     *
     * @param current Element where the values would be saved
     * @throws ValueMissingException If value is missing
     */
    @Override
    public void saveCommonValues( Element current ) throws ValueMissingException {
    }

    @Override
    protected void loadSpecificValues( Element neuron ) throws ParamMissingException,
							       EmptyParamException {
    }

    @Override
    public int calculateNumberOfParameters(){
	// Zero here means no gene is read for this neuron.
	return 0;
    }
}
