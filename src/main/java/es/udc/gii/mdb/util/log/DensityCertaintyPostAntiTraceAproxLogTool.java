/*
 * When the observed exploration chooser has just added an anti-trace reward model, dumps that
 * model's certainty over a grid of perceptions to the log. The grid varies the coin, box and
 * button distances from 0 in steps of 0.02, while every other perception component is created from
 * 0. Each grid point becomes an ActionPerceptionPair whose external perception is passed to the
 * model's certainty. Each row gives iteration, hierarchy, the three distances and the certainty,
 * and two empty lines close the dump.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationChooser;
import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class DensityCertaintyPostAntiTraceAproxLogTool extends EvolutionLogTool {

    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
    }

    @Override
    public void doUpdate(Observable o, Object arg) {
        ExplorationChooser ec = (ExplorationChooser) o;
        // Updates where no anti-trace was added print nothing.
        if (ec.antiTraceAdded()) {
            RewardModel rm = ec.getLastAntiTraceRM();
            // If no model is available, only the two closing empty lines are printed.
            if(rm != null) {
                // Gives about 51 values per axis, so one dump evaluates the certainty on the order
                // of 130,000 times; values come from repeated addition of 0.02 and so carry
                // floating-point rounding.
                for (double i = 0; i <= 1; i += 0.02) {
                    for (double j = 0; j <= 1; j += 0.02) {
                        for (double k = 0; k <= 1; k += 0.02) {
                            ActionPerceptionPair app = new ActionPerceptionPair();
                            List<ComponentValue> componentValues = new ArrayList<ComponentValue>();            
                            // The three varied components are kept in variables so that their
                            // values can be printed in the row.
                            ComponentValue coin = ComponentMap.getInstance().getComponent("coinDistance").createValue(i, 1);
                            ComponentValue box = ComponentMap.getInstance().getComponent("boxDistance").createValue(j, 1);
                            ComponentValue button = ComponentMap.getInstance().getComponent("buttonDistance").createValue(k, 1);

                            // Every other component is created from 0, so only the three distances
                            // differ between grid points.
                            componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(0, 1));
                            componentValues.add(coin);
                            componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(0, 1));
                            componentValues.add(box);
                            componentValues.add(ComponentMap.getInstance().getComponent("doorSinAngle").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("doorCosAngle").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("doorDistance").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("doorState").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("buttonSinAngle").createValue(0, 1));
                            componentValues.add(ComponentMap.getInstance().getComponent("buttonCosAngle").createValue(0, 1));
                            componentValues.add(button);
                            componentValues.add(ComponentMap.getInstance().getComponent("buttonState").createValue(0, 1));

                            Perception externalTn = new Perception(componentValues);
                            app.setExternalTn(externalTn);
                            double certainty = rm.getEvoCertainty().getCertainty(app);
                            // Row: iteration, hierarchy, coin, box and button distances, certainty.
                            printLine(MDBCore.getInstance().getIterations() + "\t" + rm.getHierarchy() + "\t" + coin.getValue() + "\t" + box.getValue() + "\t" + button.getValue() + "\t" + certainty);           
                        }
                    }
                }
            }
            printLine("");
            printLine("");
        }
    }
}
