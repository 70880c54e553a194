package es.udc.gii.mdb.memory.stm.register;

import es.udc.gii.mdb.memory.stm.register.label.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This DecoratorRegister allows adding labels to a Register.
 * </p>
 *
 */
public class LabeledRegister extends DecoratorRegister {

	/**
	 * List<Label>.
	 */
	private List<Label> labels = new ArrayList<>();

	/**
	 * Constructor of the class LabeledRegister
	 *
	 * @param r Register
	 */
	public LabeledRegister(Register r) {

		super(r);
	}

	/**
	 * Returns labels.
	 */
	public List<Label> getLabels() {
		// The live list is returned, so callers can change the labels directly.
		return this.labels;
	}

	/**
	 * Returns list of double with label values.
	 */
	public List<Double> getLabelValues() {
		List<Double> values = new ArrayList<>();

		// Values keep the order in which labels were added, one per label.
		for (Label l : labels) {
			values.add(l.getValue());
		}
		return values;
	}

	/**
	 * Adds a label.
	 *
	 * @param l Label
	 */
	public void add(Label l) {
		this.labels.add(l);
	}

	/**
	 * Updates any label that can be updated.
	 */
	public void update() {
		// Labels are updated in insertion order; the base Label.update does nothing.
		for (Label l : this.labels) {
			l.update();
		}
	}

	/**
	 * Returns a string with the labels values.
	 */
	@Override
	public String toString() {
		// The leading tab plus one tab per label leaves an empty column between the register
		// fields and the labels.
		String labelsStr = "\t";
		for (Label l : this.labels) {
			labelsStr += "\t" + l.getValue();
		}

		return super.toString() + labelsStr;
	}
}
