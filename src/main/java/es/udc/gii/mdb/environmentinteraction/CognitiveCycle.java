/*
 * Composite node in a tree of cognitive cycle elements. Children keep their insertion order in a
 * list, and that order drives processing, value collection and cloning. configure builds the
 * children from the "interactions" section of a configuration. getComponent finds an element by id
 * anywhere in the subtree, using a flattened map built on first use.
 */
package es.udc.gii.mdb.environmentinteraction;

import es.udc.gii.mdb.environmentinteraction.action.Action;
import es.udc.gii.mdb.environmentinteraction.action.CompositedAction;
import es.udc.gii.mdb.environmentinteraction.action.SingleAction;
import es.udc.gii.mdb.environmentinteraction.perception.CompositedPerception;
import es.udc.gii.mdb.environmentinteraction.perception.Perception;
import es.udc.gii.mdb.environmentinteraction.perception.SinglePerception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class CognitiveCycle extends CognitiveCycleElement {

	private Map<String, CognitiveCycleElement> cicleElementMap;
	
	private List<CognitiveCycleElement> cycleElementList = new ArrayList<CognitiveCycleElement>();

	private Map<String, CognitiveCycleElement> allCycleElements;

	
	@Override
	public Map<String, CognitiveCycleElement> getComponentMap() {
		// This node's own id is mapped first, then each child's map is merged in order. With
		// duplicate ids, the later element in depth-first order wins, even over this node.
		Map<String, CognitiveCycleElement> map= new HashMap<String, CognitiveCycleElement>();
		map.put(getId(), this);
		for(CognitiveCycleElement cce: cycleElementList ){
			map.putAll(cce.getComponentMap());
		}
		return map;
	}
	
	@Override
	public CognitiveCycleElement getComponent(String id){
		// The flattened map is built once and kept, so elements added after the first lookup are
		// not found.
		if(allCycleElements==null)
			allCycleElements=getComponentMap();
		if(allCycleElements.containsKey(id))
			return allCycleElements.get(id);
		else
			return null;
	}

	
	
	/**
	 * Creates an interaction Composite whose identifier is <i>id</i> and
	 * without parent interaction (neither children).
	 * 
	 * @param id
	 *            Interaction's identifier.
	 */
	public CognitiveCycle(String id) {
		super(id);
		this.cicleElementMap = new HashMap<String, CognitiveCycleElement>();

	}

	/**
	 * Adds a component to the composite.
	 * 
	 * @param environmentInteraction
	 *            The component to be added.
	 */
	@Override
	public void add(CognitiveCycleElement environmentInteraction) {
		// Setting the parent lets the child reach this node through getRoot. A duplicate id
		// replaces the map entry, while the list keeps both elements.
		environmentInteraction.setParent(this);
		this.cicleElementMap.put(environmentInteraction.getId(),
				environmentInteraction);
		cycleElementList.add(environmentInteraction);
	}

	/**
	 * Process all the components of this composite.
	 */
	@Override
	public void process() {
		for (CognitiveCycleElement ei : cycleElementList) {
			ei.process();
		}
	}

	@Override
	public CognitiveCycleElement clone() {
		// Cloning is deep: each child is cloned recursively and re-added, so its parent points to
		// the copy. The lookup cache is not carried over.
		CognitiveCycle cei = new CognitiveCycle(getId());
		for (CognitiveCycleElement ei : cycleElementList) {
			CognitiveCycleElement cloned = ei.clone();
			cei.add(cloned);
		}
		return cei;
	}

	@Override
	public void setParent(CognitiveCycleElement parent) {
		super.setParent(parent);
	}

	@Override
	public void configure(Configuration configuration) {
		Configuration interactionsConf = configuration
				.subset("interactions");
		int i = 0;
		// The i-th type string pairs with the configuration subset interaction(i). i advances even
		// for unrecognized types or classes, which are skipped, so positions stay aligned.
		for (String typeId : interactionsConf.getStringArray("interaction.type")) {
			Configuration subConf = interactionsConf.subset("interaction("
					+ i + ")");
			if (typeId.equals("perception")) {
				if (subConf.getString("class").equals("composite")) {
					Perception cp = new CompositedPerception();
					cp.configure(subConf);
					this.add(cp);
				} else {
					if (subConf.getString("class").equals("single")) {
						Perception p = new SinglePerception();
						p.configure(subConf);
						this.add(p);
					}
				}
			} else if(typeId.equals("action")){
				// Both the "strategy" and "composited" classes build a CompositedAction.
				if (subConf.getString("class").equals("strategy")) {
					Action ca = new CompositedAction();
					ca.configure(subConf);
					this.add(ca);
						} else {
							if (subConf.getString("class").equals("composited")) {
								Action ca = new CompositedAction();
								ca.configure(subConf);
								this.add(ca);
							} else {
								if (subConf.getString("class").equals("single")) {
									Action sa = new SingleAction();
									sa.configure(subConf);
									this.add(sa);
								}
							}
						}
				
			}
			i++;
		}
	}

	@Override
	public List<ComponentValue> getValues() {
		List<ComponentValue> values=new ArrayList<ComponentValue>();
		// Child values are joined in insertion order, each child adding the values of its own
		// subtree.
		for(CognitiveCycleElement cce: cycleElementList ){
			values.addAll(cce.getValues());
		}
		return values;
	}
}
