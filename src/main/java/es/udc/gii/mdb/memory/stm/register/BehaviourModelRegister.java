package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.perception.Perception;

import java.util.ArrayList;
import java.util.List;

/**
 * A BehaviourModelRegister is a transition of a {@link es.udc.gii.mdb.robot.Behaviour}
 * that is composed of an {@link es.udc.gii.mdb.action.strategy.Strategy}, an
 * {@link es.udc.gii.mdb.action.Action}, an input {@link Perception} (environment)
 * and an output {@link Perception} (resulting environment).
 *
 *
 */
public class BehaviourModelRegister implements Register {

	/**
	 * Input perception.
	 */
	private Perception externalPerception;

	/**
	 * Input proprioception(form and function).
	 */
	private Perception internalPerception;

	/**
	 * Satisfaction(feeling)
	 */
	private Perception satisfaction;

	/**
	 * <p>
	 * The {@link Strategy} the robot had in mind for this transition.
	 * </p>
	 *
	 */
	private Strategy strategy;

	/**
	 * The first action of the strategy.
	 */
	private Action action;

	/**
	 * Constructor of the BehaviourModelRegister.
	 *
	 * @param externalPerception Input Perception
	 * @param internalPerception ex-proprioception
	 * @param satisfaction       feeling
	 * @param strategy           strategy whose first action is stored
	 */
	public BehaviourModelRegister(Perception externalPerception, Perception internalPerception, Perception satisfaction,
			Strategy strategy) {

		this.externalPerception = externalPerception;
		this.internalPerception = internalPerception;
		this.satisfaction = satisfaction;
		this.strategy = strategy;
		// A null strategy throws here; a strategy with a null or empty action list leaves action
		// null, and then toString and getOutputPerception throw.
		if (strategy.getActions() != null && !strategy.getActions().isEmpty()) {
			// Only the first action is kept; the rest of the strategy stays reachable through
			// getStrategy.
			this.action = strategy.getActions().get(0);
		}
	}

	/**
	 * Returns the input Perception.
	 */
	public Perception getExternalPerception() {
		return externalPerception;
	}

	/**
	 * Returns ex-proprioception.
	 */
	public Perception getInternalPerception() {
		return internalPerception;
	}

	/**
	 * Returns strategy.
	 */
	public Strategy getStrategy() {
		return strategy;
	}

	/**
	 * Returns action.
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * Returns satisfaction.
	 */
	public Perception getSatisfaction() {
		return this.satisfaction;
	}

	/**
	 * -Overrides the toString() method. -Returns a string with the action,the input
	 * Perception, the internal state and the satisfaction .
	 */
	@Override
	public String toString() {
		// Column order is action, external, internal, satisfaction, tab separated; LabeledRegister
		// appends its label columns after these.
		return action.toString() +//
				"\t" + externalPerception.toString()//
				+ "\t" + internalPerception.toString()//
				+ "\t" + satisfaction.toString();
	}

	@Override
	public Register getRegister() {

		// This is the innermost register, which decorators reach through getRegister.
		return this;
	}

	@Override
	public List<Perception> getAllPerceptions() {
		// Order is external, internal, satisfaction; Distance flattens this list, so reordering
		// changes which values get compared.
		List<Perception> perceptions = new ArrayList<>();
		perceptions.add(getExternalPerception());
		perceptions.add(getInternalPerception());
		perceptions.add(getSatisfaction());
		return perceptions;
	}

	/**
	 * Returns output Perception built from the action values.
	 */
	@Override
	public Perception getOutputPerception() {
		// The output is the action values, not a sensed perception, so Hardness and Originality
		// compare the model prediction against the action taken.
		return new Perception(this.action.getValues());
	}

}
