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
 * Hyperbolic tangent neuron.
 *
 * Neuron where the activation function is the hyperbolic tangent:
 *
 * <pre>
 * F(X) = tanh(slop * X)
 * </pre>
 */
public class HyperbolicTangentNeuron extends NormalNeuron {

    /**
     * Represents the slop of the graphical representation of the function.
     */
    private double slop = 0;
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
    public HyperbolicTangentNeuron( ) {
        super();
    }

    /**
     * Complete constructor. Provides to the neuron
     * its slop and the slop limits.
     *
     * @param slop Value for the slop.
     * @param maxSlopValue Maximum value for the slope value.
     * @param minSlopValue Minimum value for the slope value.
     */
    public HyperbolicTangentNeuron( double slop, double maxSlopValue,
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
    	// Any layer type is accepted, unlike input neurons.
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
     * Set slop.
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
     * @see HyperbolicTangentNeuron
     */
    @Override
    public Neuron clone ( ) {
        Neuron neuron;

        // Slop and both limits are carried over; copyNeuron handles the state shared by all
        // neurons.
        neuron = new HyperbolicTangentNeuron( getSlop(), getMaxSlopValue(), getMinSlopValue() );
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
        // Output lies in (-1, 1) for finite input and slop; a slop of 0 gives 0 for every input.
        return Math.tanh(value * getSlop());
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
	// Consumes exactly one gene; the cast fails with ClassCastException if the next gene is not a
	// Double.
	value = (Double) genes.next();
	// The gene is taken as a normalized value and mapped into the slop limits, so both limits must
	// be loaded or set before decoding; with the defaults of 0 and 0 the decoded slop is expected
	// to collapse to 0.
	setSlop( Util.denormalize( minSlopValue, maxSlopValue, value ) );
    }

    /**
     * Returns the rank of the ouput values of the neuron.
     *
     * @return The values in first and last position of the returned array
     * shows to which value can reach the hyperbolic tangent function as minimum
     * and maximum values.
     * @see Layer
     */
    @Override
    public double[] getOutputRank() {
        // A new array on each call, so callers may change it without affecting other neurons.
        double[] rank ={-1, 1};
        return rank;
    }

    /**
     * Saves slop's configuration parameters of the neuron.
     *
     * @param neuronType Element where the slop is contained.
     * @throws ValueMissingException If value is missing.
     */
    @Override
    public void saveSpecificConfigurationParameters( Element neuronType ) throws
								ValueMissingException {
	// Only the limits are written here; the current slop is written by saveSpecificValues.
	try{
	    Element elem = new Element( "maxSlopValue" );
	    elem.setText( Double.valueOf( maxSlopValue ).toString() );
	    neuronType.addContent( elem );

	    elem = new Element( "minSlopValue" );
	    elem.setText( Double.valueOf( minSlopValue ).toString() );
	    neuronType.addContent( elem );
	}
	catch(NullPointerException npe){
	    throw new ValueMissingException(npe,"Missing parameter for class " + getClass().getName() + "'.");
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
							  ParamMissingException,
							  EmptyParamException {
	try{
	    // A missing child element makes getChild return null and the resulting
	    // NullPointerException is reported as a missing parameter; text that is not a number
	    // raises NumberFormatException instead, which is not caught.
	    maxSlopValue = Double.valueOf( params.getChild( "maxSlopValue" ).getText() ).doubleValue();
	    minSlopValue = Double.valueOf( params.getChild( "minSlopValue" ).getText() ).doubleValue();
	}
	catch(NullPointerException npe){
	    throw new ParamMissingException(npe,"Missing parameter for class " + getClass().getName() + "'.");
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
	}
	catch(NullPointerException npe){
	    throw new ValueMissingException(npe,"Missing slop value for class '" + getClass().getName() + "'.");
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
							       ParamMissingException,
							       EmptyParamException {
	try{
	    // A missing slop element is reported as EmptyParamException, not ParamMissingException.
	    setSlop( Double.valueOf( neuron.getChild( "slop" ).getText() ).doubleValue() );
	}catch(NullPointerException npe){
	    throw new EmptyParamException(npe,"Missing slop value for class '" + getClass().getName() + "'.");
	}
    }

    /**
     * Shows all the values of the slop, its maximum value, its minimum value and the functions of the synapsis.
     */
    @Override
    public void showValues() {
        System.out.println("Slop: " + getSlop());
        System.out.println("MaxSlopValue: " + getMaxSlopValue());
        System.out.println("MinSlopValue: " + getMinSlopValue());
        synapsis.showValues();
    }

    /**
     * One parameter, the slop, on top of those counted by the superclass, matching the single gene
     * read in decodeSpecificGene.
     */
    @Override
    public int calculateNumberOfParameters(){
	return 1 + super.calculateNumberOfParameters();
    }

}
