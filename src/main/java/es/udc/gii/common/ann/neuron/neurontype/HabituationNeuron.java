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
 * Input layer neuron whose activation models habituation:
 * when the same input is repeated, the previous response
 * is attenuated by the habituation coefficient.
 */

public class HabituationNeuron extends InputNeuron {

    /**
     * Habituation coeficient applied to the previous output
     * when the input repeats
     */
    private double habCoef = 0;

    /**
     * MinInput simbolises activation lower limit of neuron
     */
    private double minInput = 0;
    /**
     * MaxInput simbolises activation upper limit of neuron
     */
    private double maxInput = 0;

    /**
     * Maximum possible output of the neuron
     */
    private double maxOutput = 0;
    /**
     * Minimum possible output of the neuron
     */
    private double minOutput = 0;

    /**
     * Previous input value; initialized below minInput
     */
    private double xt_1 = minInput - 3;

    /**
     * Neuron's output value calculated at previous
     * neuron activation
     **/
    private double previousOutput = 0;

    /**
     * Builds a Habituation neuron
     */
    public HabituationNeuron ( ) {
        super();
    }

    /**
     * Builds a Habituation neuron
     */
    public HabituationNeuron( double habCoef, double minInput, double maxInput,
			      double minOutput, double maxOutput ) {
        super();
        this.habCoef = habCoef;
        this.minInput = minInput;
        this.xt_1 = minInput - 3;
        this.maxInput = maxInput;
        this.minOutput = minOutput;
        this.maxOutput = maxOutput;
    }

    /**
     * Sets its Layer on which the neuron is located.
     *
     * @param layer Layer on which this neuron is.
     * @throws IncompatibleNeuronWithLayerException Refuses the setting of
     * layers which are not input layers.
     */
    @Override
    public void setLayer ( Layer layer ) throws
					         IncompatibleNeuronWithLayerException {

        // A null layer fails with NullPointerException in the else branch, since getClass is
        // called on it.
        if ( layer instanceof InputLayer )
	    this.layer = layer;
	else
	    throw new IncompatibleNeuronWithLayerException
		( layer.getClass().getName(), getClass().getName() );
    }

    /**
     * Returns an exact copy of the neuron whithout its links
     *
     * @return Neuron exact copy
     */
    @Override
    public Neuron clone ( ) {

	// The previous input and output are not passed on, so the copy starts without habituation
	// history.
	Neuron neuron = new HabituationNeuron( habCoef, minInput, maxInput,
					       minOutput, maxOutput );
	copyNeuron( neuron );

	return neuron;
    }

    /**
     * Get the neuron activation depending on the previous input.
     * Inputs at minInput or maxInput map to minOutput or maxOutput,
     * other inputs pass through; a repeated input yields the previous
     * output multiplied by habCoef.
     */
    @Override
    public double evaluateActivation( double xt ) {

	// Starts from the raw input so values strictly between minInput and maxInput pass through
	// unchanged, e.g. with limits 0 and 1 an input of 0.4 yields 0.4.
	double output = xt;
	if ( xt == minInput )
	    output = minOutput;
	if ( xt == maxInput )
	    output = maxOutput;

	// If the actual input value repeatly appear get Habituation behaviour
	if ( xt == xt_1 ) {
	    // Each repeat compounds the attenuation: with habCoef 0.5 and maxOutput 1, three equal
	    // inputs at maxInput give 1, 0.5, 0.25.
	    output = previousOutput * habCoef;
	}
	else {
	    //reset Habituation activation to non-inhibited values
	    if ( xt == minInput )
		output = minOutput;
	    if ( xt == maxInput )
		output = maxOutput;
	}
	xt_1 = xt;
	// Stored after the branch so the next repeat attenuates the value actually returned, including
	// an already attenuated one.
	previousOutput = output;

	return output;
    }

    /**
     * Can not be used. Habituation neuron is stated by minInput, maxInput parameters
     */
    @Override
    public void decodeGene( Iterator genes ) {
    }

    /**
     * Can not be used. Habituation neuron is stated by minInput, maxInput parameters
     */
    @Override
    public void saveSpecificConfigurationParameters( Element neuronType )
	throws ValueMissingException {
    }

    /**
     * Can not be used. Habituation neuron has no configuration parameters to load
     */
    @Override
    protected void loadSpecificConfigurationParams( Element params )
	throws ParamMissingException {
    }

    /**
     * Can not be used. Habituation neuron has no current values
     */
    @Override
    public void saveCommonValues( Element current ) throws ValueMissingException {
    }

    /**
     * Can not be used. Habituation neuron has no values to load
     */
    @Override
    protected void loadSpecificValues( Element neuron ) throws ParamMissingException,
							EmptyParamException {
    }

    /**
     * No parameter is evolved, which matches decodeGene consuming no genes.
     */
    @Override
    public int calculateNumberOfParameters(){
	return 0;
    }
}//end class
