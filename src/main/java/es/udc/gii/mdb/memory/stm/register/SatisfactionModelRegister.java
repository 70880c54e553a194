package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.perception.Perception;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition as seen by a satisfaction model: the internal and external perception values it
 * takes as inputs and the satisfaction it has to predict.
 */
public class SatisfactionModelRegister implements Register {

	private Perception internalPerception;

	private Perception externalPerception;

	private Perception satisfaction;

	public SatisfactionModelRegister(Perception internalPerception, Perception externalPerception,
			Perception satisfaction) {
		this.internalPerception = internalPerception;
		this.externalPerception = externalPerception;
		this.satisfaction = satisfaction;
	}

	public Perception getInternalPerception() {
		return internalPerception;
	}

	public Perception getExternalPerception() {
		return externalPerception;
	}

	public Perception getSatisfaction() {
		return satisfaction;
	}

	@Override
	public Perception getOutputPerception() {
		// The satisfaction is the output of this register, so it is the value MSEModelCalculation
		// compares a model's prediction with.
		return satisfaction;
	}

	@Override
	public Register getRegister() {
		return this;
	}

	/**
	 * Order is internal, external, satisfaction.
	 */
	@Override
	public List<Perception> getAllPerceptions() {
		// A new list on each call, so a caller may change it without touching this register.
		List<Perception> perceptions = new ArrayList<>();
		perceptions.add(internalPerception);
		perceptions.add(externalPerception);
		perceptions.add(satisfaction);
		return perceptions;
	}

	@Override
	public String toString() {
		// Tab separated, in the order of getAllPerceptions; a null perception throws
		// NullPointerException.
		return internalPerception.toString() + "\t" + externalPerception.toString() + "\t" + satisfaction.toString();
	}
}
