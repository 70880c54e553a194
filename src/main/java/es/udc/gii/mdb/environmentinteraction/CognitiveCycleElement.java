package es.udc.gii.mdb.environmentinteraction;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * Base of the cognitive cycle tree; leaves inherit add and getComponent, which throw.
 */
public abstract class CognitiveCycleElement implements Configurable {

	/**
	 * Exception error message.
	 */
	protected static final String NO_SUPPORTED = "Operation no supported for this object of the Composite structure";

	private CognitiveCycleElement parent;

	private String id;

	private Map<String, CognitiveCycleElement> components = null;

	/*** CompositePattern ***/

	public abstract Map<String, CognitiveCycleElement> getComponentMap();
	/**
	 * Only composites resolve ids; calling this on a leaf throws.
	 */
	public CognitiveCycleElement getComponent(String id){
		throw new MDBRuntimeException();
	}
	/*** CompositePattern ***/

	public CognitiveCycleElement() {
		parent = null;
	}

	public CognitiveCycleElement(String id) {
		this.id = id;
		this.parent = null;
	}

	public CognitiveCycleElement(String id, CognitiveCycleElement parent) {
		this.id = id;
		this.parent = parent;
	}

	public void add(CognitiveCycleElement environmentInteraction) {
		throw new UnsupportedOperationException(NO_SUPPORTED);
	}

	/**
	 * Processes the data of this interaction.
	 */
	public abstract void process();
	/**
	 * Clones this element.
	 * 
	 * @return A clone of this element.
	 */
	@Override
	public abstract CognitiveCycleElement clone();

	/**
	 * Gets the parent of this interaction.
	 * 
	 * @return The parent of this interaction.
	 */
	public CognitiveCycleElement getParent() {
		return parent;
	}

	/**
	 * Gets the root element of the tree.
	 * 
	 * @return The root interaction.
	 */
	public CognitiveCycleElement getRoot() {
		// Walks up parents recursively; a parent cycle would never end.
		if (getParent() == null)
			return this;
		else
			return getParent().getRoot();
	}

	/**
	 * Sets the parent of this interaction.
	 * 
	 * @param parent
	 *            The new parent for this interaction.
	 */
	public void setParent(CognitiveCycleElement parent) {
		this.parent = parent;
	}

	/**
	 * Returns the identifier of this interaction.
	 * 
	 * @return String which represents the id of this object.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the identifier of this interaction.
	 * 
	 * @param id
	 *            The identifier of this interaction.
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void configure(Configuration configuration) {
		String idConf = configuration.getString("id");
		this.setId(idConf);
	}
	
	public abstract List<ComponentValue> getValues();
	
	/**
	 * Requires elements with ids external_t, external_tn, action_t and satisfaction_tn reachable
	 * through getComponent; a missing id returns null from a cycle, or throws on a leaf.
	 */
	public ActionPerceptionPair getActionPerceptionPair(){
		ActionPerceptionPair app= new ActionPerceptionPair();
		app.setExternalT(new Perception(getComponent("external_t").getValues()));
		app.setExternalTn(new Perception(getComponent("external_tn").getValues()));
		// All action values are wrapped into one action of a plain strategy.
		app.setStrategy(new PlainStrategy(new Action(getComponent("action_t").getValues())));
		app.setSatisfactionTn(new Perception(getComponent("satisfaction_tn").getValues()));
		return app;
	}
	
}
