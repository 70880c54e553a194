/*
 * Predicts, for a candidate action, the next external perception by running three models fetched
 * from the shared ModelMap under the names coinSinAngleModel, coinCosAngleModel and
 * coinDistanceModel. configure must run before buildActionPerceptionPair, because configure lets
 * the parent read its settings and then resolves those models. The returned pair carries the
 * current internal and external perceptions, the action wrapped in a PlainStrategy, and the
 * predicted perception as externalTn.
 */
package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class ReachTheBallExplorationChooser extends ExplorationChooser {

    private Model coinSinAngleModel;
    private Model coinCosAngleModel;
    private Model coinDistanceModel;

    @Override
    public ActionPerceptionPair buildActionPerceptionPair(ActionPerceptionPair app, Action action) {
        ActionPerceptionPair returnApp = new ActionPerceptionPair();
        returnApp.setExternalT(app.getExternalT());
        returnApp.setInternalT(app.getInternalT());
        // The strategy is set before the models run because each model computes its output from
        // this same pair, that is, the state at t plus the action.
        returnApp.setStrategy(new PlainStrategy(action));
        Perception coinSinAngleTn = (Perception) coinSinAngleModel.calculateOutput(returnApp);
        Perception coinCosAngleTn = (Perception) coinCosAngleModel.calculateOutput(returnApp);
        Perception coinDistanceTn = (Perception) coinDistanceModel.calculateOutput(returnApp);
        // The order of concatenation fixes which position each predicted component takes in
        // externalTn: coinSinAngleModel outputs first, then coinCosAngleModel, then
        // coinDistanceModel.
        List<ComponentValue> perceptionTn = new ArrayList();
        perceptionTn.addAll(coinSinAngleTn.getValues());
        perceptionTn.addAll(coinCosAngleTn.getValues());
        perceptionTn.addAll(coinDistanceTn.getValues());
        Perception externalTn = new Perception(perceptionTn);
        returnApp.setExternalTn(externalTn);
        return returnApp;
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        super.configure(configuration);
        coinSinAngleModel = ModelMap.getInstance().getModel("coinSinAngleModel");
        coinCosAngleModel = ModelMap.getInstance().getModel("coinCosAngleModel");
        coinDistanceModel = ModelMap.getInstance().getModel("coinDistanceModel");
    }
}
