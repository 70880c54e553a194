package es.udc.gii.common.ann.neuron;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.NeuronConfigurationException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.layer.HOLayer;
import es.udc.gii.common.ann.neuron.synapsistype.SynapsisType;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Esta clase implementa la base para una neurona normal.
 */
public abstract class NormalNeuron extends Neuron{
       /*Variables para poder interpretar el cromosoma*/
    private double maxWeightValue=0.0;
    
        /*Parametros propios de la neurona*/
    private double bias=0.0;
    /**
     * Stays null until initWeights or loadCommonValues runs. Before that, getNumberOfWeights,
     * decodeGene, saving and printing throw NullPointerException.
     */
    protected double[] weights=null;//Pesos de la neurona con cada neurona de la HOLayer
    protected SynapsisType synapsis=null;//Forma de realizar la sinapsis con la capa anterior

    /*Constructor por defecto*/
    public NormalNeuron(){
        
    }

    /****************************************************************************************************/
    /*            Metodos relacionados con parametros de la neurona                                                                                      */
    /****************************************************************************************************/

    /*M&eacute;todo que permite obtener el valor del BIAS*/
    public double getBias(){
        return bias;
    }

    /*M&eacute;todo para alterar el valor del BIAS*/
    public void setBias(double bias){
        this.bias=bias;
    }

    /*M&eacute;todo que permite obtener el un peso en concreto*/
    public double getWeight(int pos){
        return weights[pos];
    }

    /*M&eacute;todo para alterar el peso dentro de la neurona*/
    public void setWeight(int pos,double weight){
        weights[pos]=weight;
    }

    public void setSynapsis(SynapsisType synapsisType){
        synapsis=synapsisType;
    }

    /* Obtiene las salidas de la capa anterior */
    @Override
    public double[] getPreviousOutputs(){
        // Assumes the layer is an HOLayer; any other layer type throws ClassCastException.
        return ((HOLayer)layer).getLayerInputs();
    }


    /**
     * Writes the outputs into this neuron's own HOLayer through setOutputs.
     */
    public void setPreviousLayer(double[] outputs){
        ((HOLayer)layer).setOutputs(outputs);
    }

   /* Obtiene el número de pesos de la neurona*/
    public int getNumberOfWeights(){
        return (weights.length);
    }              
    
    /*Inicializa el vector de pesos*/
    public void initWeights(int nWeights){
        // Replaces the array, so every weight becomes 0.0.
        weights=new double[nWeights];
    } 





    /****************************************************************************************************/
    /*                                     Metodos de interconexion                                                                              */
    /****************************************************************************************************/


    /*
      * Calcula la salida de la neurona, de forma que primero calcula la funci&oacute;n de
      * sinapsis y despu&eacute;s evalua el resultado como entrada de la funci&oacute;n de activaci&oacute;n.
      * @return Salida de la neurona.
      */
    @Override
    public double calculateOutput(){
        double output=0.0;

        // Order matters: the synapsis result comes first, then the bias is added, then the
        // activation is applied. For example, a synapsis result of 0.4 and a bias of -0.1 give
        // evaluateActivation(0.3).
        output=synapsis.calculateOutput(((HOLayer)layer).getLayerInputs());
        output=output+getBias();
        
        output=evaluateActivation(output);
        return output;
    }

    @Override
    public void decodeGene(Iterator genes){
        // Genes are read in a fixed order: bias, one gene per weight, subclass genes, then
        // synapsis genes. Each bias and weight gene is scaled by maxWeightValue, so gene 0.5 with
        // maxWeightValue 2.0 gives 1.0. Genes must be Double values, and running out of genes
        // throws NoSuchElementException.
        setBias((Double)genes.next()*maxWeightValue);
        for(int i=0;i<weights.length;i++){
           weights[i]=(Double)genes.next()*maxWeightValue;
        }
        decodeSpecificGene(genes);
        synapsis.decode(genes);
    }

    protected abstract void decodeSpecificGene(Iterator genes);
   

    /*Obtiene el listado de los valores a imprimir al resultado*/
    public abstract double[] getOutputRank();

     /*Copia la configuracion de la neurona*/
    @Override
    protected void copyNeuron(Neuron neuron){
       // The copy receives maxWeightValue, a zeroed weight array sized to the previous layer's
       // neuron count, and a cloned synapsis. Bias and weight values are not copied.
       super.copyNeuron(neuron);
       ((NormalNeuron)neuron).maxWeightValue=maxWeightValue;
       
       //Crea el vector de pesos (sin copiar sus valores)
       ((NormalNeuron)neuron).initWeights(((HOLayer)layer).getPreviousLayer().getNeurons().length);
       //Copia el sistema de sinapsis
       SynapsisType syn=this.synapsis.clone();
       // The cloned synapsis is rebound to the copy so that it does not keep referring to this
       // neuron.
       syn.setNeuron((NormalNeuron)neuron);
       ((NormalNeuron)neuron).setSynapsis(syn);
    }

    /****************************************************************************************************/
    /*              Metodos relacionados con la carga y salvado de un archivo de configuracion                */
    /****************************************************************************************************/

    /*M&eacute;todo interno para guardar la configuraci&oacute;n de la neurona.*/
    @Override
    public void saveCommonConfigurationParams(Element neuronType) 
                                            throws ValueMissingException{
        // maxWeightValue is stored as a direct child of neuronType. The subclass and synapsis
        // parameters go together into a separate "params" child.
        Element elem=new Element("maxWeightValue");
        elem.setText(Double.valueOf(maxWeightValue).toString());
        neuronType.addContent(elem);

        Element params=new Element("params");
        saveSpecificConfigurationParameters(params);

        try {
            synapsis.saveCommonParams(params);
        } catch (SynapsisConfigurationException ex) {
            throw new ValueMissingException(ex,"Value missing on synpasis.");
        }
        // "params" is attached only after it is fully filled, so a synapsis failure leaves no
        // "params" child behind.
        neuronType.addContent(params);
    }

    /*M&eacute;todo que guarda informaci&oacute;n espec&iacute;fica de la neurona*/
    protected abstract void saveSpecificConfigurationParameters(Element params) 
                                                    throws ValueMissingException;


     /*M&eacute;todo para cargar la configuraci&oacute;n de la neurona.*/
    @Override
    public void loadCommonConfigurationParams(Element neuronType) 
                                                    throws ParamMissingException, 
                                                           EmptyParamException, 
                                                           NeuronConfigurationException{
        // Weights are sized from the previous layer before parsing starts. The layer must already
        // be set and must be an HOLayer; that failure is not caught here.
        Element params=null;

        //Creo el vector de pesos
        initWeights(((HOLayer)layer).getPreviousLayer().getNeurons().length);

        try{
            // A missing maxWeightValue child surfaces as a NullPointerException and becomes
            // ParamMissingException. Malformed numeric text throws NumberFormatException, which is
            // not caught here. A missing "params" child is not detected at this step.
            maxWeightValue=Double.valueOf(neuronType.getChild("maxWeightValue").
                                                                    getText());
            params=neuronType.getChild("params");
        }
        catch(NullPointerException npe){
            throw new ParamMissingException(npe,"MaxWeight or MinWeight " +
                    "missing on layer "+layer.getNLayer()+".");
        }

        try{
            // The synapsis class is created reflectively and needs an accessible no-argument
            // constructor. It is bound to this neuron before loading its parameters.
            synapsis=(SynapsisType)Class.forName(
                                             params.getChild("synapsisClassName").getText()).newInstance();
             synapsis.setNeuron(this);
             synapsis.loadConfigurationParams(params);
        }
        catch(SynapsisConfigurationException ex){
            throw new ParamMissingException(ex,"Param missing on synapsis.");
        }
        catch(IllegalAccessException ex){
            throw new NeuronConfigurationException(ex,"Illegal access to class " +
                    "'"+params.getChild("synapsisClassName").getText()+"'.");
        }
        catch(ClassNotFoundException ex){
            throw new NeuronConfigurationException(ex,"Class "+"'"+
                                           params.getChild("synapsisClassName").getText()+"'"+
                                           " not found.");
        }
        catch(InstantiationException ex){
            throw new NeuronConfigurationException(ex,"Can't instantiate class " +
                    "'"+params.getChild("synapsisClassName").getText()+"'.");
        }

        // Subclass parameters are loaded only after the synapsis has loaded successfully.
        loadSpecificConfigurationParams(params);
    }


    /*M&eacute;todo que carga la informacion espec&iacute;fica de la neurona normal.*/
    protected abstract void loadSpecificConfigurationParams(Element params) 
                                throws ParamMissingException,EmptyParamException;

    /*M&eacute;todo que guarda los valores para la neurona */
    @Override
    public void saveCommonValues(Element current) throws ValueMissingException{
        // Values are written in a fixed order: bias, subclass values, one "weights" element per
        // weight in index order, then synapsis values.
        Element elem=new Element("bias");
        elem.setText(String.valueOf(bias));
        current.addContent(elem);

        saveSpecificValues(current);

        //Guarda el array de pesos
        for(int i=0;i<weights.length;i++){
            elem=new Element("weights");
            elem.setText(String.valueOf(weights[i]));
            current.addContent(elem);
        }

        try {
            synapsis.saveValues(current);
        } catch (SynapsisConfigurationException ex) {
            throw new ValueMissingException(ex,"Value missing on synapsis.");
        }
    }


    protected abstract void saveSpecificValues(Element current) throws ValueMissingException;

     /*M&eacute;todo que carga los valores de la neurona*/
    @Override
    protected void loadCommonValues(Element neuron) 
                                    throws ParamMissingException,EmptyParamException{
        Element current=neuron;

        // A missing bias child throws NullPointerException here; loadValues in Neuron wraps it.
        setBias(Double.valueOf(current.getChild("bias").getText()));

        //Carga los weights
        List<Element> elems=current.getChildren("weights");
        // The number of "weights" children must equal the previous layer's neuron count exactly.
        // Too many or too few throws ParamMissingException.
        weights=new double[((HOLayer)layer).getPreviousLayer().getNeurons().length];
        if(weights.length!=elems.size()){
            throw new ParamMissingException(new Exception(),"Param weight is " +
                    "missing for neuron '"+this.getClass().getName()+"' on layer "+
                    layer.getNLayer()+".");
        }

        int i=0;
        for(Element e:elems){
            // Weights are assigned in document order, matching the index order used when saving.
            weights[i++]=Double.valueOf(e.getText());
        }

        loadSpecificValues(current);

        try {
            synapsis.loadValues(current);
        } catch (SynapsisConfigurationException ex) {
            throw new ParamMissingException(ex,"Value missing on synapsis.");
        }
    }

    /*M&eacute;todo que carga informaci&oacute;n espec&iacute;fica de la neurona*/
    protected abstract void loadSpecificValues(Element neuron) 
                                    throws ParamMissingException,EmptyParamException;

    /*M&eacute;todo que se encarga de imprimir la informaci&oacute;n espec&iacute;fica que guarda la neurona.*/
    @Override
    public void showSpecificValues(){
        System.out.println("Bias: "+getBias());
        System.out.println("MaxWeightValue: "+maxWeightValue);
        System.out.print("Weights:");
        for(int i=0;i<weights.length;i++)
            System.out.print(" "+weights[i]+" ");
        System.out.println();
        showValues();
    }

    /*M&eacute;todo que imprime los valores espec&iacute;ficos de cada neurona*/
    protected abstract void showValues();

    @Override
    public int calculateNumberOfParameters(){
        // For example, 3 weights and a synapsis that reports 2 parameters give 1 + 3 + 2 = 6.
        return (1+  /* 1 por el numero de Bias */
                weights.length+  /* 1 por cada peso */
                synapsis.calculateNumberOfParameters());
    }
    
    @Override
    public void isBufferActivated(boolean activated){
        // Buffering is controlled entirely by the synapsis. With a null synapsis this throws
        // NullPointerException.
        synapsis.isBufferActivated(activated);
    }
}
