/*
 * Builds a predicted action-perception pair from a recorded one. It copies the recorded time-t
 * external and internal components and the strategy, then asks the declarative models for every Tn
 * component. ActionPerceptionPairMap supplies the ordered ids of each section, and ModelMap
 * supplies the model that outputs each Tn id. Sections are filled in a fixed order (t perceptions,
 * strategy, external Tn, internal Tn, satisfaction Tn) because every model receives the partly
 * built pair and can only read sections already set.
 */
package es.udc.gii.mdb.motivation.virtualvisitor;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.ActionPerceptionPairMap;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

public class VirtualVisitor {

	private static VirtualVisitor instance = null;

	private VirtualVisitor() {

	}

	/**
	 * Creates the single instance lazily on the first call and hands back that same object on
	 * every later call.
	 */
	public static VirtualVisitor getInstance() {
		if (instance == null) {
			instance = new VirtualVisitor();
		}

		return instance;
	}

	
	/**
	 * @return the pair predicted from the given one: its values at t and strategy, with the Tn
	 * perceptions the models compute from them
	 */
	public ActionPerceptionPair visit(ActionPerceptionPair app) {
		ActionPerceptionPair newAPP = new ActionPerceptionPair();
		ComponentValue cv;

		List<ComponentValue> externalTList = new ArrayList<>();
		// Components are gathered in the order of the map's id list, each fetched from the source
		// pair by the id's relative index, so the new perception follows the map's layout rather
		// than the source's.
		for (String id : ActionPerceptionPairMap.getInstance().getExternalTIds()) {
			int relativeIndex = ActionPerceptionPairMap.getInstance().getRelativeIndex(id);
			cv = app.getExternalT().get(relativeIndex);
			updateComponentValue(cv);
			externalTList.add(cv);
		}
		Perception externalT = new Perception(externalTList);
		newAPP.setExternalT(externalT);
		
		List<ComponentValue> internalTList = new ArrayList<>();
		for (String id : ActionPerceptionPairMap.getInstance().getInternalTIds()) {
			int relativeIndex = ActionPerceptionPairMap.getInstance().getRelativeIndex(id);
			cv = app.getInternalT().get(relativeIndex);
			updateComponentValue(cv);
			internalTList.add(cv);
		}
		Perception internalT = new Perception(internalTList);
		newAPP.setInternalT(internalT);
		
		// Estrategia: se mantiene la del APP original
		selectStrategy(app, newAPP);
		
		

		// Prediciones de los cambios externos
		List<ComponentValue> externalTnComponentValue = new ArrayList();
		// Each Tn id is resolved to the model that outputs it, and that model's whole output is
		// appended; if two ids resolve to the same model, it runs twice and its values appear
		// twice.
		for (String id : ActionPerceptionPairMap.getInstance().getExternalTnIds()) {
			Model m = ModelMap.getInstance().getModelByOutput(id);
			Perception output = (Perception) m.calculateOutput(newAPP);
			externalTnComponentValue.addAll(output.getValues());
		}

		Perception externalTn = new Perception(externalTnComponentValue);
		newAPP.setExternalTn(externalTn);

		// Predicciones de los cambios internos
		List<ComponentValue> internalTnComponentValue = new ArrayList();
		for (String id : ActionPerceptionPairMap.getInstance().getInternalTnIds()) {
			Model m = ModelMap.getInstance().getModelByOutput(id);
			Perception output = (Perception) m.calculateOutput(newAPP);
			internalTnComponentValue.addAll(output.getValues());
		}
		
		Perception internalTn = new Perception(internalTnComponentValue);
		newAPP.setInternalTn(internalTn);

		// Se debe prededir todos los modelos de motivación para este APP
		// (Tn)
		List<ComponentValue> satisfactionTnComponentValue = new ArrayList();
		// Satisfaction runs last so its models can read the external and internal Tn just stored
		// in the new pair.
		for (String id : ActionPerceptionPairMap.getInstance().getSatisfactionTnIds()) {
			Model m = ModelMap.getInstance().getModelByOutput(id);
			Perception output = (Perception) m.calculateOutput(newAPP);
			satisfactionTnComponentValue.addAll(output.getValues());
		}
		
		Perception satisfactionPerception = new Perception(satisfactionTnComponentValue);
		newAPP.setSatisfactionTn(satisfactionPerception);
		return newAPP;
	}

	private void updateComponentValue(ComponentValue componentValue) {
	}

	/**
	 * Copies the source strategy unchanged, so the prediction assumes the same strategy is kept.
	 */
	private void selectStrategy(ActionPerceptionPair original, ActionPerceptionPair newAPP) {
		newAPP.setStrategy(original.getStrategy());
	}

}
