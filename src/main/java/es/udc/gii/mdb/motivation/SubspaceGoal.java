/*
 * A goal defined by a region of the action-perception space: it counts as reached when its
 * constraint accepts a given action-perception pair. It also stores a goal type, a value set at
 * construction and a distance that other code assigns through setDistance and reads back. The
 * one-argument constructor leaves the constraint null, so setConstraint has to be called before
 * goalReached is used.
 */
package es.udc.gii.mdb.motivation;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.perception.constraint.Constraint;
import es.udc.gii.mdb.robot.ComponentMap;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

public class SubspaceGoal implements MotivationGoal<ActionPerceptionPair> {

    /**
     * Decides goal completion; may be null until setConstraint is called when the one-argument
     * constructor was used.
     */
    private Constraint constraint;
    private Type type;
    /**
     * Value supplied by the three-argument constructor; stays 0.0 with the one-argument
     * constructor, and no method shown here reads it.
     */
    private double eu;
    /**
     * Distance written from outside through setDistance, for example by a distance evaluator; 0.0
     * until then.
     */
    private double distance;

    public SubspaceGoal(Type type, Constraint constraint, double eu) {
        this.type = type;
        this.constraint = constraint;
        this.eu = eu;
    }

    public SubspaceGoal(Type type) {
        this.type = type;
    }


    public void setConstraint(Constraint constraint) {
        this.constraint = constraint;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    @Override
    public boolean goalReached(ActionPerceptionPair context) {
        // Delegates entirely to the constraint, so the goal holds exactly when the constraint is
        // satisfied by this pair.
        return constraint.isSatisfied(context);
    }

    @Override
    public MotivationGoal.Type getType() {
        return type;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public double getDistance() {
        return this.distance;
    }

    @Override
    public ActionPerceptionPair getData() {
        // Calling this always throws, so callers have to get the goal's region through
        // getConstraint instead.
        throw new UnsupportedOperationException("Not supported yet.");
    }

     /**
      * Builds a pair whose external perception has fourteen components in a fixed order: data[0],
      * data[1] and data[2] become the coin, box and button distances, and every other component is
      * 0.0.
      */
     private ActionPerceptionPair toActionPerceptionPair(double[] data) {
        ActionPerceptionPair app = new ActionPerceptionPair();

        List<ComponentValue> componentValues = new ArrayList<>();
        componentValues.add(ComponentMap.getInstance().getComponent("coinSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("coinDistance").createValue(data[0], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("boxDistance").createValue(data[1], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorDistance").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("doorState").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonSinAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonCosAngle").createValue(0.0, 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonDistance").createValue(data[2], 0));
        componentValues.add(ComponentMap.getInstance().getComponent("buttonState").createValue(0.0, 0));
        Perception externalTn = new Perception(componentValues);
        app.setExternalTn(externalTn);
        return app;
    }

}
