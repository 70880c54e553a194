package es.udc.gii.common.ann.neuron;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.IncompatibleNeuronWithLayerException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.Layer;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Base class for all neurons. Save and load are split into public entry points here that wrap
 * exceptions, and abstract hooks that subclasses fill in.
 */
public abstract class Neuron implements Cloneable{
    public static final String IDENTITY_NEURON="Identity";
    public static final String HABITUATION_NEURON="Habituation";
    public static final String HYPERBOLIC_NEURON="Hyperbolic";
    public static final String SIGMOID_NEURON="Sigmoid";
    public static final String SPIKEINPUT_NEURON="SpikeInput";
    public static final String SPIKENORMAL_NEURON="SpikeNeuron";
    public static final String SPIKEOUTPUT_NEURON="SpikeOutput";

    /*Capa de la neurona*/
    protected Layer layer=null;

    /*Salida de la neurona*/
    private double output=0.0;

    /*Posicion de la neurona dentro de la capa*/
    private int positionOnLayer=0;

    /*Obtiene las salidas de las anteriores capas están conectadas*/
    public abstract double[] getPreviousOutputs();

    /*Metodo utilizado por la capa para informar de su capa*/
    public abstract void setLayer(Layer layer) 
    										throws IncompatibleNeuronWithLayerException;
    
    /*Obtiene la posicion en la capa*/
    public int getPositionOnLayer(){
        return positionOnLayer;
    }
    
    /*Establece la posicion en la layer.*/
    public void setPositionOnLayer(int positionOnLayer){
        this.positionOnLayer=positionOnLayer;
    }

    /*M&eacute;todo usado para resetear variables propias de la neurona.*/
    protected void reset(){
        // Only the output field is cleared here; any other state belongs to the subclass.
        output=0.0;
    }

    /*
     * Calcula la salida de la neurona.
     * @return Salida de la neurona.
     */
    public abstract double calculateOutput(); 

    /*
     * Funci&oacute;n de activaci&oacute;n de la neurona.
     * @param sinapsis Valor a evaluar por la funci&oacute;n de activaci&oacute;n.
     * @return Resultado de la funci&oacute;n de activaci&oacute;n.
     */
    public abstract double evaluateActivation(double sinapsis);

    /*Copia una neurona*/
    @Override
    public abstract Neuron clone();

    /*Copia información funcionandal (no topologica) de la neurona*/
    protected void copyNeuron(Neuron neuron){
        // The copy shares the same layer reference rather than a copy of it. If the layer rejects
        // the neuron, the exception is swallowed and the copy is left without that layer.
        try {
            neuron.setLayer(layer);
        } catch (IncompatibleNeuronWithLayerException ex) {
            /*Se ignora.*/
        }

    }
    /*M&eacute;todo usado para leer la informacion del cromosoma*/
    public abstract void decodeGene(Iterator genes);

    /*M&eacute;todo para guardar la configuraci&oacute;n de la neurona.*/
    public void saveConfigurationParameters(Element neuronType) 
                                        throws NeuronConfigurationException {
        // The fully qualified class name is added to neuronType before any common parameters, so
        // it is always the first child this method adds.
        Element className=new Element("neuronClassName");
        className.setText(this.getClass().getName());
        neuronType.addContent(className);

        try {
           // ValueMissingException is wrapped so callers only ever see
           // NeuronConfigurationException from this method.
           saveCommonConfigurationParams(neuronType);
        }
        catch(ValueMissingException ex){
            throw new NeuronConfigurationException(ex,"Error saving common " +
                    "parameters.");
        }
    }

    /*M&eacute;todo interno para guardar la configuraci&oacute;n de la neurona.*/
    protected abstract void saveCommonConfigurationParams(Element neuronType) 
                                            throws ValueMissingException;

    /*M&eacute;todo que carga informaci&oacute;n general de la neurona*/
    public abstract void loadCommonConfigurationParams(Element neuronType) 
                                                        throws ParamMissingException, 
                                                            EmptyParamException, 
                                                            NeuronConfigurationException;

    /*M&eacute;todo para guardar los valores de la neurona.*/
    public Element saveValues() throws NeuronConfigurationException{
        // Each call builds a new "neuron" element. The caller is responsible for attaching it to a
        // document.
        Element neuron=new Element("neuron");

        try{
            saveCommonValues(neuron);
        }
        catch(ValueMissingException ex){
            throw new NeuronConfigurationException(ex,"Error saving common " +
                    "values.");
        }
        return neuron;
    }

    /*M&eacute;todo interno para guardar los valores de la neurona*/
    protected abstract void saveCommonValues(Element neuron) 
                                            throws ValueMissingException;

    /*M&eacute;todo para cargar los valores de la neurona.*/
    public void loadValues(Element neuron) throws NeuronConfigurationException{
        // Catches any Exception, including runtime ones such as a NullPointerException from a
        // missing child. All of them come back as NeuronConfigurationException.
        try {
            loadCommonValues(neuron);
        } catch (Exception ex) {
           throw new NeuronConfigurationException(ex,"Error loading common " +
                    "values.");
        }
    }
    /*M&eacute;todo que carga los valores de la neurona*/
    protected abstract void loadCommonValues(Element neuron) 
                                            throws ParamMissingException,
                                                EmptyParamException;

    /*M&eacute;todo puente proporcionado para comodidad del usuario*/
    public void showNeuron(){
        // The extra println leaves a blank line after each neuron's printout.
        showSpecificValues();
        System.out.println();
    }

    /*M&eacute;todo que se encarga de imprimir la informaci&oacute;n espec&iacute;fica que guarda la neurona.*/
    protected abstract void showSpecificValues();

    /*Calcula el numero de parametros que definen la neurona (para el momento
     * de crear el cromosoma)*/
    public abstract int calculateNumberOfParameters();

	/*
	 * Informa a la neurona de si va a bufferear los valores.
	 */
	public abstract void isBufferActivated(boolean activated);
}
