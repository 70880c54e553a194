package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.perception.Perception;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition as seen by a world model: the perception values the model takes as inputs, the
 * strategy executed and the perception values it has to predict.
 */
public class InputModelRegister implements Register {

	/**
	 * Values of the model inputs, in the order of the model input ids.
	 */
	private Perception inputPerception;

	private Strategy strategy;

	/**
	 * Values of the model outputs, in the order of the model output ids.
	 */
	private Perception outputPerception;

	/**
	 * The references are stored as given, with no copy and no null check.
	 */
	public InputModelRegister(Perception inputPerception, Strategy strategy, Perception outputPerception) {
		this.inputPerception = inputPerception;
		this.strategy = strategy;
		this.outputPerception = outputPerception;
	}

	public Perception getInputPerception() {
		return inputPerception;
	}

	public Strategy getStrategy() {
		return strategy;
	}

	@Override
	public Perception getOutputPerception() {
		return outputPerception;
	}

	@Override
	public Register getRegister() {
		// This object is already the register, so there is nothing to unwrap.
		return this;
	}

	/**
	 * Order is inputs, strategy values, outputs.
	 */
	@Override
	public List<Perception> getAllPerceptions() {
		List<Perception> perceptions = new ArrayList<>();
		perceptions.add(inputPerception);
		// The strategy values are wrapped as a perception, so callers get three perceptions.
		perceptions.add(new Perception(strategy.getValues()));
		perceptions.add(outputPerception);
		return perceptions;
	}

	@Override
	public String toString() {
		// Tab-separated, in the same order as getAllPerceptions.
		return inputPerception.toString() + "\t" + strategy.toString() + "\t" + outputPerception.toString();
	}
}
