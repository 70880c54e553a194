/*
 * After each update of the observed reward model whose last reward is positive, dumps the model's
 * certainty over a grid of perceptions to the log. The coin, box and button distances each run
 * from 0 in steps of 0.02, and all other components are created from 0. Each grid point is wrapped
 * in an ActionPerceptionPair as its external perception and passed to the model's certainty. Rows
 * hold iteration, hierarchy, the three distances and the certainty, and two empty lines close each
 * dump.
 */
package es.udc.gii.mdb.util.log;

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

public class DensityCertaintyPostRewardAproxLogTool extends EvolutionLogTool{
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);        
    }

    @Override
    public void doUpdate(Observable o, Object arg) {
        RewardModel m = (RewardModel) o;
        // A last reward of 0 or below prints nothing, not even the separating empty lines.
        if(m.getLastReward() > 0) {            
            // About 51 steps per axis by repeated addition, giving on the order of 130,000
            // evaluations each time a positive reward arrives.
            for(double i = 0; i <= 1; i+= 0.02) {
                for(double j = 0; j <= 1; j+= 0.02) {
                    for(double k = 0; k <= 1; k+= 0.02) {
                        ActionPerceptionPair app = new ActionPerceptionPair();
                        List<ComponentValue> componentValues = new ArrayList<ComponentValue>();            
                        // The varied values are kept so that the printed distances come from the
                        // created ComponentValue and not from the raw loop variable.
                        ComponentValue coin = ComponentMap.getInstance().getComponent("coinDistance").createValue(i, 1);
                        ComponentValue box = ComponentMap.getInstance().getComponent("boxDistance").createValue(j, 1);
                        ComponentValue button = ComponentMap.getInstance().getComponent("buttonDistance").createValue(k, 1);

                        // Components go in a fixed order: sine, cosine and distance for coin and
                        // box, then door and button with their states.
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
                        
                        // A fresh pair and list are built for each grid point, so nothing is
                        // shared between evaluations.
                        Perception externalTn = new Perception(componentValues);
                        app.setExternalTn(externalTn);
                        double certainty = m.getEvoCertainty().getCertainty(app);
                        // Row: iteration, hierarchy, coin, box and button distances, certainty.
                        printLine(MDBCore.getInstance().getIterations() + "\t" + m.getHierarchy() + "\t" + coin.getValue() + "\t" + box.getValue() + "\t" + button.getValue() + "\t" + certainty);           
                    }                    
                }
            }
            printLine("");   
            printLine("");   
        }
    }    
}
