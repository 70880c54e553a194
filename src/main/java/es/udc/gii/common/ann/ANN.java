package es.udc.gii.common.ann;

import es.udc.gii.common.ann.exceptions.ANNException;
import es.udc.gii.common.ann.exceptions.GenericException;
import es.udc.gii.common.ann.exceptions.LoadingException;
import es.udc.gii.common.ann.exceptions.NotInitializedException;
import es.udc.gii.common.ann.exceptions.SavingException;
import es.udc.gii.common.ann.layer.HiddenLayer;
import es.udc.gii.common.ann.layer.InputLayer;
import es.udc.gii.common.ann.layer.Layer;
import es.udc.gii.common.ann.layer.OutputLayer;
import es.udc.gii.common.ann.util.ConfigurationManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Feed-forward network held as an array of layers: index 0 is the input layer, the last is the
 * output layer, and every layer in between is a hidden layer fed by its predecessor.
 */
public class ANN implements IANNToEvolve, Cloneable
{
    private Layer[] lCapas = null;

    public ANN()
    {
    }

    public ANN(Layer[] layers)
    {
        // The array is stored as given, not copied, so later changes to it show in this network.
        this.lCapas = layers;
    }

    public ANN(String path2file) throws ANNException
    {
        try
        {
            // Loading failures are rewrapped with the file name; malformed numbers throw
            // NumberFormatException, which is not caught here.
            load(path2file);
        }
        catch (LoadingException ex)
        {
            throw new ANNException(ex, "Error loading ANN from file '" + path2file + "'.");
        }
    }

    public Layer[] getLayers()
    {
        return lCapas;
    }

    /**
     * carga una estructura de xml en un objeto document de la clase del paquete dom
     * y procesa el objeto document a partir del elemento raiz
     *
     * @param fileName fichero que contiene los datos almacenados
     */
    private void load(String fileName) throws LoadingException
    {
        try (FileInputStream file = new FileInputStream(fileName))
        {
            // Create a JDOM tree and populate it from the given file
            SAXBuilder builder = new SAXBuilder();
            // No external entities or DTDs are resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(file);

            //apuntamos al elemento raiz del documento
            Element ann = doc.getRootElement();
            Element elem; //elemento comodin para la asignación de atributos entre otras cosas

            //Comenzamos a extraer el resto de atributos, componentes simples primero

            //asignamos el número de capas
            elem = ann.getChild("nLayers");
            // nLayers must be at least 2, because the output layer is linked to index nLayers - 2.
            // A missing element gives a null child and a NullPointerException.
            int nLayers = Integer.parseInt(elem.getText());

            this.lCapas = new Layer[nLayers];

            //por cada capa buscamos los parametros necesarios para "rellenar" la clase
            Element input = ann.getChild("inputLayer");
            elem = input.getChild("nNeurons");
            int nNeurons = Integer.parseInt(elem.getText());
            lCapas[0] = new InputLayer(nNeurons);

            //INFORMACION RELATIVA A LA CAPA
            lCapas[0].setNLayer(0);
            // Position comes from the array index; the nLayer element written by save is never
            // read back.
            lCapas[0].load(input);

            List<Element> hiddens = ann.getChildren("hiddenLayer");
            //OPational HiddenLayer
            for (int i = 1; i < nLayers - 1; i++)
            {
                // Hidden layers are taken in document order, not by their nLayer value. The file
                // needs at least nLayers - 2 of them; with nLayers = 4, entries 0 and 1 are used
                // and any extra ones are ignored.
                Element current = hiddens.get(i - 1);

                elem = current.getChild("nNeurons");
                nNeurons = Integer.parseInt(elem.getText());
                // Layers must be built in index order, since each constructor takes the previous,
                // already loaded layer.
                lCapas[i] = new HiddenLayer(nNeurons, lCapas[i - 1]);      // Creamos una capa


                //INFORMACION RELATIVA A LA CAPA
                lCapas[i].setNLayer(i);
                lCapas[i].load(current);                                   //Cargamos la capa
            }

            //OUTPUTlAYER
            Element output = ann.getChild("outputLayer");
            elem = output.getChild("nNeurons");
            nNeurons = Integer.parseInt(elem.getText());
            lCapas[nLayers - 1] = new OutputLayer(nNeurons, lCapas[nLayers - 2]);      // Creamos una capa


            //INFORMACION RELATIVA A LA CAPA
            lCapas[nLayers - 1].setNLayer(nLayers - 1);
            lCapas[nLayers - 1].load(output);                                   //Cargamos la capa
        }
        catch (JDOMException ex)
        {
            throw new LoadingException(ex, "JDOM error.");
        }
        catch (FileNotFoundException ex)
        {
            throw new LoadingException(ex, "File '" + fileName + "' doesn't exist.");
        }
        catch (IOException ex)
        {
            throw new LoadingException(ex, "Problems opening file '" + fileName + "'.");
        }
    }


    /**
     * Realiza la serialización del objeto ann actual en un archivo xml
     *
     * @param fileName fichero en el cual se almacena la información
     */
    public void save(String fileName) throws ANNException
    {
        Element root = null;

        //Asignamos la raiz, como un elemento nuevo
        root = new Element("ann");
        Element elem; //creamos un elemento comodin

        //Hijos del elemento raiz
        elem = new Element("nLayers");
        elem.setText(String.valueOf(lCapas.length));
        root.addContent(elem);

        //Agregamos la capa de entrada

        //NLAYER
        Element input = new Element("inputLayer");
        // Each layer element carries nNeurons ahead of the layer's own content because load needs
        // it to construct the layer.
        elem = new Element("nLayer");
        elem.setText("0");
        input.addContent(elem);

        //NNEURONS
        elem = new Element("nNeurons");
        elem.setText(String.valueOf(lCapas[0].getNeurons().length));
        input.addContent(elem);

        //Salvamos la capa de entrada
        try
        {
            lCapas[0].save(input);
        }
        catch (GenericException ce)
        {   //Ha habido fallo a la hora de salvar la capa
            throw new ANNException(ce, "Erro saving layer 0.");
        }

        root.addContent(input);

        //Agregamos las N capas ocultas
        //HiddenLayer
        for (int i = 1; i < lCapas.length - 1; i++)
        {
            Element hidden = new Element("hiddenLayer");

            elem = new Element("nLayer");
            elem.setText(String.valueOf(i));
            hidden.addContent(elem);
            elem = new Element("nNeurons");
            elem.setText(String.valueOf(lCapas[i].getNeurons().length));
            hidden.addContent(elem);

            try
            {
                // Hidden layers are written in index order, which is the order load reads them
                // back.
                lCapas[i].save(hidden);
            }
            catch (GenericException ce)
            {   //Ha habido fallo a la hora de salvar la capa
                throw new ANNException(ce, "Error saving layer " + i);
            }

            root.addContent(hidden);
        }

        //Creamos la última capa
        Element output = new Element("outputLayer");

        elem = new Element("nLayer");
        elem.setText(String.valueOf(lCapas.length - 1));
        output.addContent(elem);
        elem = new Element("nNeurons");
        elem.setText(String.valueOf(lCapas[lCapas.length - 1].getNeurons().length));
        output.addContent(elem);

        try
        {
            lCapas[lCapas.length - 1].save(output);
        }
        catch (GenericException ce)
        {   //Ha habido fallo a la hora de salvar la capa
            throw new ANNException(ce, "Error saving layer " + (lCapas.length - 1) + ".");
        }

        root.addContent(output);

        try
        {
            ConfigurationManager.save(root, fileName);
        }
        catch (SavingException se)
        {
            throw new ANNException(se, "Error saving ANN on file '" + fileName + "'.");
        }
    }

    /**
     * Ejecuta un paso de inferencia de la red sobre una entrada dada.
     *
     * @param inputs Vector de entradas.
     * @return Vector con las salidas de la red.
     */
    public double[] calculateOutputs(double inputs[]) throws ANNException
    {
        //Cargar las entradas en la capa de entrada
        ((InputLayer) lCapas[0]).setInput(inputs);

        // Layers run in array order so each one reads the values its predecessor just computed.
        // Layer 0 must be an InputLayer or the cast above throws.
        for (Layer lCapa : lCapas)
        {
            lCapa.calculateLayer();
        }

        return lCapas[lCapas.length - 1].getOutputs();
    }

    /**
     * @param genes  Genes a decodificar.
     */
    public void decode(Iterator genes) throws ANNException
    {
        if (lCapas.length < 1)
        {
            throw new ANNException(
                    new NotInitializedException(
                            "The number of layers must be at least 2 (" +
                                    "at least input and output layers)"
                    ), "Error decoding gen on ANN");
        }       

        // All layers draw from one shared iterator in index order, so the gene sequence must
        // follow layer order.
        for (int i = 0; i < lCapas.length; i++)
        {
            lCapas[i].decode(genes);
        }
    }

    /**
     * @return El ranking de la capa de salida.
     */
    public double[] getOutputRank()
    {
        // The last layer must be an OutputLayer; otherwise the cast throws ClassCastException.
        return ((OutputLayer) lCapas[lCapas.length - 1]).getOutputRank();
    }

    public void showANN()
    {
        for (int i = 0; i < lCapas.length; i++)
        {
            System.out.println("Layer " + i);
            lCapas[i].showLayer();
        }
    }

    public int calculateNumberOfParameters()
    {
        int num_params = 0;
        for (Layer lCapa : lCapas)
        {
            // Summed over every layer, including the input layer.
            num_params += lCapa.calculateNumberOfParameters();
        }
        return num_params;
    }

    public void isBufferActivated(boolean activated)
    {
        for (Layer lCapa : lCapas)
        {
            lCapa.isBufferActivated(activated);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A fresh ANN receives a new array of per-layer clones, so replacing a layer in either
        // network leaves the other unchanged.
        ANN clonedANN = new ANN();
        Layer[] clonedLayers = new Layer[lCapas.length];
        int i = 0;
        for (Layer lCapa : lCapas)
        {
            clonedLayers[i++] = (Layer) lCapa.clone();
        }
        clonedANN.lCapas = clonedLayers;

        return clonedANN;
    }
}
