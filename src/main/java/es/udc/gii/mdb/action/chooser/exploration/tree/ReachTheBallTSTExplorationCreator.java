/*
 * Builds tree nodes by predicting the next perception with three models fetched from ModelMap in
 * configure: coinSinAngleModel, coinCosAngleModel and coinDistanceModel. Each new pair copies
 * perception t from the given pair and wraps the action in a PlainStrategy. Its tn is the three
 * model outputs joined in that order. The fixed actions used for deeper chain levels become values
 * of the "motor" component.
 */
package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class ReachTheBallTSTExplorationCreator extends SimpleTreeExplorationCreator {

	private Model coinSinAngleModel;
	private Model coinCosAngleModel;
	private Model coinDistanceModel;
	
	@Override
	protected ActionPerceptionPair buildActionPerceptionPair(
			ActionPerceptionPair app, Action a) {
		ActionPerceptionPair returnApp = new ActionPerceptionPair();
		returnApp.setExternalT(app.getExternalT());
		returnApp.setInternalT(app.getInternalT());
		returnApp.setStrategy(new PlainStrategy(a));
		
		// Each model reads the pair after t and the strategy are set but before tn exists; each
		// output is cast to Perception.
		Perception coinSinAngleTn = (Perception) coinSinAngleModel.calculateOutput(returnApp);
		Perception coinCosAngleTn = (Perception) coinCosAngleModel.calculateOutput(returnApp);
		Perception coinDistanceTn = (Perception) coinDistanceModel.calculateOutput(returnApp);
		List<ComponentValue> perceptionTn = new ArrayList<ComponentValue>();
		perceptionTn.addAll(coinSinAngleTn.getValues());
		perceptionTn.addAll(coinCosAngleTn.getValues());
		// The order of these addAll calls fixes the positions in the tn perception, which
		// index-based distances select by position.
		perceptionTn.addAll(coinDistanceTn.getValues());
		Perception externalTn = new Perception(perceptionTn);
		returnApp.setExternalTn(externalTn);
		return returnApp;
	}

	@Override
	protected Action createAction(double fixedAction) {
		// Builds the fixed action used at every chain level below the first, with 0 as
		// createValue's second argument.
		return new Action(ComponentMap.getInstance().getComponent("motor").createValue(fixedAction, 0));
	}

	@Override
	public void configure(Configuration configuration) throws MissingConfigurationParameterException {
		// The parent reads the selector, fixedActionValue and deep first; the three models are
		// then looked up once and reused for every tree built afterwards.
		super.configure(configuration);
		coinSinAngleModel = ModelMap.getInstance().getModel("coinSinAngleModel");
		coinCosAngleModel = ModelMap.getInstance().getModel("coinCosAngleModel");
		coinDistanceModel = ModelMap.getInstance().getModel("coinDistanceModel");
	}

}
