package es.udc.gii.mdb.action.chooser;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.PlainStrategy;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.SatisfactionModel;
import es.udc.gii.mdb.knowledge.representation.Predictable;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.Actuator;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.robot.SensorMap;

import org.apache.commons.configuration.Configuration;

/**
 * This class chooses the strategy with the highest future satisfaction according to the satisfaction model. The strategies are tried from lower
 * value to the highest of the strategy. Note that this chooser is two-phase dependent and therefore it has two create a new perception model for
 * the predicted future.
 *
 *
 */
public class ExhaustiveChooser implements StrategyChooser {

    private static final String CONFIG_SATISFACTIONSENSOR = "satisfactionSensor";
    private static final String CONFIG_ACTUATOR = "actuator";
    private static final String CONFIG_SATISFACTIONMODEL = "satisfactionModel";

    private Predictable bestSatisf;
    private Predictable satisf;
    private Strategy strategy;
    private Strategy finalStrategy;
    private Perception externalTn;
    private Predictable angleTn;
    private Predictable distanceTn;
    private Predictable visibleTn;

    private Model distanceModel;
    private Model angleModel;
    private Model visibleModel;
    private SatisfactionModel satisfactionModel;
    private Sensor satisfactionSensor;
    private Actuator actuator;

    /**
     * Chooses the strategy with the highest future satisfaction according to the satisfaction model.
     *
     * @param ap
     * @return the chosen strategy
     */
    @Override
    public Strategy selectStrategy(ActionPerceptionPair ap) {

        // The baseline is the lowest satisfaction, so the first candidate is always chosen unless
        // a later one scores higher.
        bestSatisf = new Perception(satisfactionSensor.createValue(-Double.MAX_VALUE, 0));

        // Tries the actuator values 1 to 21 in ascending order; since only a strictly higher
        // satisfaction replaces the best, ties keep the lowest value.
        for (int i = 1; i <= 21; i++) {
            strategy = new PlainStrategy(new Action(actuator.createValue(i, 0)));
            // The shared pair is mutated in place, so after the loop the caller's pair holds the
            // last candidate (value 21) and its prediction, not the chosen one.
            ap.setStrategy(strategy);

            distanceTn = distanceModel.calculateOutput(ap);
            angleTn = angleModel.calculateOutput(ap);
            visibleTn = visibleModel.calculateOutput(ap);

            // The predicted perception takes only the first value of each model output, in the
            // order distance, angle, visible.
            externalTn = new Perception(distanceTn.get(0), angleTn.get(0), visibleTn.get(0));
            ap.setExternalTn(externalTn);
            // Satisfaction is evaluated on the predicted external perception, so the three models
            // must run before this call.
            satisf = satisfactionModel.calculateOutput(ap);

            if (satisf.get(0).getValue() > bestSatisf.get(0).getValue()) {
                finalStrategy = strategy;
                bestSatisf = satisf;
            }

        }

        return finalStrategy;
    }

    @Override
    public void configure(Configuration conf) {

        String satisfactionSensorId = conf.getString(CONFIG_SATISFACTIONSENSOR);
        String satisfactionModelId = conf.getString(CONFIG_SATISFACTIONMODEL);
        String actuatorId = conf.getString(CONFIG_ACTUATOR);

        // These three model ids are fixed names and must exist in the model map; only the
        // satisfaction model id comes from configuration.
        distanceModel = ModelMap.getInstance().getModel("distanceModel");
        angleModel = ModelMap.getInstance().getModel("angleModel");
        visibleModel = ModelMap.getInstance().getModel("visibleModel");

        satisfactionModel = (SatisfactionModel) ModelMap.getInstance().getModel(satisfactionModelId);

        actuator = ActuatorMap.getInstance().getComponent(actuatorId);
        satisfactionSensor = SensorMap.getInstance().getComponent(satisfactionSensorId);

    }

}
