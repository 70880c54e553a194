/*
 * Wraps another synapsis type and delegates to it, letting subclasses add behaviour on top. Each
 * lifecycle step is split into the wrapped type's part and a subclass hook. setNeuron, decode and
 * saveValues run the wrapped part first, and loadValues runs the hook first.
 * loadConfigurationParams builds the wrapped instance by reflection from a class name stored in
 * XML, then calls the hook.
 */
package es.udc.gii.common.ann.neuron.synapsistype;

import es.udc.gii.common.ann.exceptions.EmptyParamException;
import es.udc.gii.common.ann.exceptions.ParamMissingException;
import es.udc.gii.common.ann.exceptions.SynapsisConfigurationException;
import es.udc.gii.common.ann.exceptions.ValueMissingException;
import es.udc.gii.common.ann.neuron.NormalNeuron;

import java.util.Iterator;

import org.jdom.Element;

/**
 *
 * Abstract class that decorates the synaptic types of a normal neuron
 * Over which it should be extended to create new behaviors of the synapsis, 
 * but be applied to an existing concrete synapsishave.
 */
public abstract class SynapsisDecorator extends SynapsisType
{ //You could create an IndividualBuilder for Decorators.

    /**
     * The wrapped synapsis. It is null after the no-argument constructor until
     * loadConfigurationParams or a subclass sets it, and decode, saveValues and loadValues need it
     * to be set.
     */
    protected SynapsisType concretSynapsis = null;

    public SynapsisDecorator()
    {
    }

    /**
     * Constructor of the SynapseDecorator class.
     *
     * @param concreteSynapsis synapsis to be decorated.
     */
    public SynapsisDecorator(SynapsisType concreteSynapsis)
    {
        concretSynapsis = concreteSynapsis;
    }

    @Override
    public void setNeuron(NormalNeuron neuron)
    {
        super.setNeuron(neuron);
        // Skipped while no wrapped type exists yet; the neuron then has to be passed on later, as
        // SynapsisWithDelays does in configureSynapsis.
        if (concretSynapsis != null)
        {
            concretSynapsis.setNeuron(neuron);
        }
    }

    @Override
    public void decode(Iterator genes)
    {
        // The wrapped type's genes come first in the sequence and the subclass genes follow, so
        // any gene encoding must use this order.
        concretSynapsis.decode(genes);

        decodeSepecificSynapsis(genes);
    }

    protected abstract void decodeSepecificSynapsis(Iterator genes);

    @Override
    public void loadConfigurationParams(Element params) throws SynapsisConfigurationException
    {
        Element concretSynParams = null;
        try
        {
            //Params:
            concretSynParams = params.getChild("params");

            // Expected layout is params/concreteSynapsisClassName/synapsisClassName, the shape
            // saveCommonParams produces when it writes into an element named
            // concreteSynapsisClassName.
            Element concretSynElement = concretSynParams.getChild("concreteSynapsisClassName");

            // Class.newInstance needs a public no-argument constructor, which Gaussian and Simple
            // provide. The wrapped type then reads its own params child from concretSynElement.
            concretSynapsis = (SynapsisType) (Class.forName(concretSynElement.getChild("synapsisClassName").getText()).newInstance());

            concretSynapsis.loadConfigurationParams(concretSynElement);

            // Runs after the wrapped instance exists, so the hook can configure it, for example by
            // giving it the neuron.
            loadDecoratorSpecificConfigurationParams(concretSynParams);
        }
        catch (EmptyParamException ex)
        {
            throw new SynapsisConfigurationException(ex,
                    "Error loading synapsis parameters.");
        }
        catch (ParamMissingException ex)
        {
            throw new SynapsisConfigurationException(ex,
                    "Error loading synapsis parameters.");
        }
        catch (IllegalAccessException ex)
        {
            // The class name is read again from the XML to build the message.
            throw new SynapsisConfigurationException(ex, "Error accessing file '" +
                    concretSynParams.getChild("concreteSynapsisClassName").getChildText("synapsisClassName") + "'.");
        }
        catch (ClassNotFoundException ex)
        {
            throw new SynapsisConfigurationException(ex, "Class '" +
                    concretSynParams.getChild("concreteSynapsisClassName").getChildText("synapsisClassName") + "' " +
                    "not found.");
        }
        catch (InstantiationException ex)
        {
            throw new SynapsisConfigurationException(ex, "Error instantiating class '" +
                    concretSynParams.getChild("concreteSynapsisClassName").getChildText("synapsisClassName") + "'.");
        }
    }

    protected abstract void loadDecoratorSpecificConfigurationParams(Element params) throws ParamMissingException, EmptyParamException;

    @Override
    public void saveValues(Element neuron) throws SynapsisConfigurationException
    {
        concretSynapsis.saveValues(neuron);

        try
        {
            saveDecoratorSpecificValues(neuron);
        }
        catch (ValueMissingException ex)
        {
            throw new SynapsisConfigurationException(ex, "Value missing on sinapsis.");
        }
    }

    protected abstract void saveDecoratorSpecificValues(Element neuron) throws ValueMissingException;

    @Override
    public void loadValues(Element neuron) throws SynapsisConfigurationException
    {
        try
        {
            // The hook runs before the wrapped type here, the reverse of saveValues. Gaussian and
            // SynapsisWithDelays pick their XML children by name, so this order does not change
            // which elements each one reads.
            loadDecoratorSpecificValues(neuron);
        }
        catch (ParamMissingException ex)
        {
            throw new SynapsisConfigurationException(ex, "Param missing on sinapsis.");
        }
        catch (EmptyParamException ex)
        {
            throw new SynapsisConfigurationException(ex, "Empty param on sinapsis.");
        }

        concretSynapsis.loadValues(neuron);
    }

    protected abstract void loadDecoratorSpecificValues(Element neuron) throws ParamMissingException, EmptyParamException;
}
