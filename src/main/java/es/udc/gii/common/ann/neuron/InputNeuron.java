package es.udc.gii.common.ann.neuron;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;

import org.jdom.Element;

/**
 * <p>Esta clase implementa una neurona de entrada, la cual no tiene
 * neuronas previas a ella.
 */
public abstract class InputNeuron extends Neuron{

    /**
     * Starts at 0.0, so calculating the output before any setInput call evaluates the activation
     * at 0.
     */
    private double input=0.0;

    public InputNeuron(){}

    /**
     * <p>Metodo que sirve para a&ntilde;adir un valor como entrada.</p>
     * @param value Valor de entrada.
     */
    public void setInput(double value){
        input=value;
    }

    /* Obtiene la entrada (aunque actualmente no hay previos) */
    @Override
    public double[] getPreviousOutputs(){
        // Wraps the current input in a one-element array, because an input neuron has no previous
        // layer to read from.
        double[] ret={input};
        return ret;
    }

    /*
      * Calcula la salida de la neurona evaluando la entrada con la funci&oacute;n de activaci&oacute;n.
      * @return Salida de la neurona.
      */
    @Override
    public double calculateOutput(){
        // There are no weights, bias or synapsis here: the output is the activation applied
        // directly to the raw input.
        return evaluateActivation(input);
    }

    /*M&eacute;todo heredado virtual*/
    @Override
    public void showSpecificValues(){
    }

    /*M&eacute;todo para guardar la configuraci&oacute;n de la neurona.*/
    @Override
    public void saveCommonConfigurationParams(Element neuronType) 
                                            throws ValueMissingException {
        // The specific parameters go into a "params" child, where loadCommonConfigurationParams
        // reads them.
        Element params=new Element("params");
        saveSpecificConfigurationParameters(params);
        neuronType.addContent(params);
    }

    /*M&eacute;todo que guarda informaci&oacute;n de la configuraci&oacute;n de esta neurona.*/
    protected abstract void saveSpecificConfigurationParameters(Element params) 
                                            throws ValueMissingException ;

    /* Carga informacion de neurona */
    @Override
    public void loadCommonConfigurationParams(Element neuronType) 
                                                                throws ParamMissingException, 
                                                                       EmptyParamException, 
                                                                       NeuronConfigurationException{
         Element params;

         // JDOM returns null when there is no "params" child, and that null is passed on to the
         // subclass unchecked.
         params=neuronType.getChild("params");
         loadSpecificConfigurationParams(params);
    }

    /*Metodo que carga la informacion espec&iacute;fica de la neurona de entrada.*/
    protected abstract void loadSpecificConfigurationParams(Element params) 
                                                    throws ParamMissingException, 
                                                           EmptyParamException;

    /*M&eacute;todo para cargar los valores de la neurona.*/
    @Override
    public void loadCommonValues(Element neuron) 
                                    throws ParamMissingException,EmptyParamException{
        loadSpecificValues(neuron);
    }
    /*M&eacute;todo que carga informaci&oacute;n espec&iacute;fica de la neurona*/
    protected abstract void loadSpecificValues(Element neuron) 
                                    throws ParamMissingException,EmptyParamException;

    /**
     * An input neuron has no synapsis that could buffer values, so the flag is ignored.
     */
    @Override
    public void isBufferActivated(boolean activated){
                    /*No hace nada.*/
    }
}
