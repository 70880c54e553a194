package es.udc.gii.common.ann.neuron.neurontype;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.neuron.Neuron;
import es.udc.gii.common.ann.neuron.NormalNeuron;
import es.udc.gii.common.ann.util.Util;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Sigmoid neuron.
 *
 * Neuron where the activation function is the
 * sigmiod with a certain slop:
 *
 * <pre>
 * F(X) = 1/(1 + exp(-X * slop))
 * </pre>
 */
public class SigmoidNeuron extends NormalNeuron {

    /**
     * Represents the slop of the graphical representation of the function.
     */
    private double slop = 1;
    /**
     * Represents the maximum value for the slop variable.
     */
    private double maxSlopValue = 0;
    /**
     * Represents the minimum value for the slop variable.
     */
    private double minSlopValue = 0;

    /**
     * Empty constructor. Leaves all the neuron's fields to their default values.
     */
    public SigmoidNeuron ( ) {
        super();
    }

    /**
     * Complete constructor. Provides to the neuron
     * its slope and the slope limits.
     *
     * @param slop Value for the slop.
     * @param maxSlopValue Maximum value for the slope value.
     * @param minSlopValue Minimum value for the slope value.
     */
    public SigmoidNeuron( double slop, double maxSlopValue,
			  double minSlopValue ) {
        super();
	this.maxSlopValue = maxSlopValue;
	this.minSlopValue = minSlopValue;
	this.slop = slop;
    }

    /**
     * Sets its Layer.
     *
     * @param layer Layer on which this neuron is.
     * @throws IncompatibleNeuronWithLayerException Does not refuse the setting of
     * any layer type.
     */
    @Override
    public void setLayer ( Layer layer ) throws
					 IncompatibleNeuronWithLayerException {
    	this.layer = layer;
    }

    /**
     * Get slop.
     *
     * @return The neuron's slop.
     */
    public double getSlop() {
	return slop;
    }

    /**
     * Sets slop.
     *
     * @param slop Value of slop to set to the neuron.
     */
    public void setSlop( double slop ) {
	this.slop = slop;
    }

    /**
     * Get maxSlop.
     *
     * @return The neuron's maximum slop.
     */
    public double getMaxSlopValue() {
	return maxSlopValue;
    }

    /**
     * Get minSlop.
     *
     * @return The neuron's minimum slop.
     */
    public double getMinSlopValue() {
	return minSlopValue;
    }

    /**
     * Returns an exact copy of the neuron whithout its links.
     *
     * @return Neuron exact copy.
     * @see SigmoidNeuron
     */
    @Override
    public Neuron clone ( ) {
        Neuron neuron;

        // Slop and both limits are carried over; copyNeuron handles the state shared by all
        // neurons.
        neuron = new SigmoidNeuron( getSlop(), getMaxSlopValue(), getMinSlopValue() );
        copyNeuron( neuron );

        return neuron;
    }

    /**
     * Evaluate the activation function.
     *
     * @param value Represents the value the function has to work over.
     * @return The value after applied the activation function to.
     */
    @Override
    public double evaluateActivation( double value ) {
        //the output lies between 0 and 1
        double exponent = -1.0 * value * getSlop();
        // A large negative product drives Math.exp to infinity and the result to 0 rather than an
        // error; a slop of 0 gives 0.5 for every input.
        return ( 1 / ( 1 + Math.exp(exponent) ) );
    }

    /**
     * Decodes a slop.
     *
     * @param genes Represents the slop to decode.
     * @see EvolvingElement
     */
    @Override
    protected void decodeSpecificGene( Iterator genes ) {
	double value;
	// Consumes exactly one gene, which must be a Double or the cast fails.
	value = (Double) genes.next();
	// The gene is mapped into the slop limits, so those limits must be in place before decoding;
	// with both at 0 the decoded slop is expected to be 0 even though the field defaults to 1.
	setSlop( Util.denormalize( minSlopValue, maxSlopValue, value ) );
    }

    /**
     * Saves slop's configuration parameters of the neuron.
     *
     * @param neuronType Element where the slope is contained.
     * @throws ValueMissingException If value is missing.
     */
    @Override
    public void saveSpecificConfigurationParameters( Element neuronType )
	throws ValueMissingException{
	try{
	    Element elem = new Element( "maxSlopValue" );
	    elem.setText( Double.valueOf( getMaxSlopValue() ).toString() );
	    neuronType.addContent( elem );

	    elem = new Element( "minSlopValue" );
	    elem.setText( Double.valueOf( getMinSlopValue() ).toString() );
	    neuronType.addContent( elem );
	}catch(NullPointerException npe){
	    throw new ValueMissingException(npe,"Value missed for class '" + getClass().getName() + "' for MAX or MIN slop parameter.");
	}
    }

    /**
     * Loads and configures the slop of the neuron with the elements contained in params.
     *
     * @param params Element to load the value of the slope from.
     * @throws ParamMissingException If param is missing.
     * @see EmptyParamException
     */
    @Override
    protected void loadSpecificConfigurationParams( Element params ) throws
								      ParamMissingException{
	try{
	    // A missing element surfaces as a NullPointerException and is reported as a missing
	    // parameter; non-numeric text raises an uncaught NumberFormatException.
	    maxSlopValue = Double.valueOf( params.getChild( "maxSlopValue" ).getText() ).doubleValue();
	    minSlopValue = Double.valueOf( params.getChild( "minSlopValue" ).getText() ).doubleValue();
	}catch(NullPointerException npe){
	    throw new ParamMissingException(npe,"Param missed for class '" + getClass().getName() + "'.");
	}
    }

    /**
     * Saves the variable values of the specific neuron.
     *
     * @param current Element where to save the slop
     * @throws ValueMissingException If value is missing
     */
    @Override
    public void saveSpecificValues( Element current ) throws
							     ValueMissingException {
	try{
	    Element elem;
	    elem = new Element( "slop" );
	    elem.setText( String.valueOf( getSlop() ) );
	    current.addContent( elem );
	}catch(NullPointerException npe){
	    throw new ValueMissingException(npe,"Missing slop value in class '" + getClass().getName() + "'.");
	}
    }

    /**
     * Loads the variable values of the specific neuron.
     *
     * @param neuron Element from where to load the values
     * @throws ParamMissingException If param is missing
     * @throws EmptyParamException If param is empty
     */
    @Override
    protected void loadSpecificValues( Element neuron ) throws
							       EmptyParamException,
							       ParamMissingException {
	try{
	    // A missing slop element is reported as EmptyParamException.
	    setSlop( Double.valueOf( neuron.getChild( "slop" ).getText() ).doubleValue() );
	}catch(NullPointerException npe){
	    throw new EmptyParamException(npe,"Missing slop value in class '" + getClass().getName() + "'.");
	}
    }

    /**
     * Shows all the values of the slop, its maximum value, its minimum value and the functions of the synapsis.
     */
    @Override
    public void showValues() {
        System.out.println("Slop: "         + getSlop());
        System.out.println("MaxSlopValue: " + getMaxSlopValue());
        System.out.println("MinSlopValue: " + getMinSlopValue());
        synapsis.showValues();
    }

    /**
     * Returns the rank of the ouput values of the neuron.
     *
     * @return The values in first and last position of the returned array
     * shows to which value can reach the sigmoid function as minimum
     * and maximum values.
     * @see Layer
     */
    @Override
    public double[] getOutputRank() {
        // Fresh array on each call; the bounds are the limits of the sigmoid and are never reached
        // for finite input.
        double[] rank = {0, 1};
        return rank;
    }

    /**
     * One parameter, the slop, beyond the superclass count, matching the single gene in
     * decodeSpecificGene.
     */
    @Override
    public int calculateNumberOfParameters(){
	return 1 + super.calculateNumberOfParameters();
    }

}
