package es.udc.gii.mdb.memory.stm.register.label;

import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.memory.stm.register.LabeledRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ComponentValue;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This label calculates the distance to the closest register in the memory.
 * This may be computationally costly, because every time that a register is
 * added to the memory, some register labels will have to be updated.
 * </p>
 *
 *
 */
public class Distance extends Label {

	/**
	 * Memory of the Distance Label.
	 */
	private Memory mem;

	/**
	 * Actual distance of the label.
	 */
	private double distanceValue;

	/**
	 * Labeled register of the label.
	 */
	private LabeledRegister lr;

	/**
	 * Configures the Distance label.
	 */
	@Override
	public void configure(Memory memory, Register register) {
		this.mem = memory;
		// The register has to be a LabeledRegister, or this cast throws ClassCastException.
		this.lr = (LabeledRegister) register;

		// With an empty memory there is nothing to compare with
		if (this.mem.getContent().isEmpty())
			this.distanceValue = 0.0;
		else
			this.distanceValue = calculateLabel(-1);
	}

	/**
	 * <p>
	 * It calculates the distance between the actual register and every register in
	 * the memory.
	 * </p>
	 */
	@Override
	public void update() {
		// Returns -1 when the register is not in memory, and then no entry is skipped.
		int except = this.mem.getContent().indexOf(this.lr);

		this.distanceValue = calculateLabel(except);
	}

	/**
	 * Returns the distance to the closest Register.
	 */
	@Override
	public double getValue() {

		return distanceValue;
	}

	/**
	 * <p>
	 * It calculates the distance between one register and other.
	 * </p>
	 *
	 * @param v1 List<Double> of v1
	 * @param v2 List<Double> of v2
	 */
	private double calculateDistance(List<Double> v1, List<Double> v2) {
		// Euclidean distance between v1 and v2
		double dist = 0.0;
		// v2 must hold at least as many values as v1; extra values in v2 are ignored. For example
		// (0,0) and (3,4) give 5.
		for (int i = 0; i < v1.size(); i++) {
			double val = v1.get(i) - v2.get(i);
			dist += val * val;
		}
		dist = Math.sqrt(dist);
		return dist;
	}

	/**
	 * Flattens the component values of all perceptions into one list.
	 */
	private List<Double> getDoubleValues(List<Perception> perceptionList) {
		List<Double> dList = new ArrayList<>();
		for (Perception p : perceptionList) {
			// Values are flattened perception by perception, so both registers must have the same
			// perception layout.
			List<ComponentValue> cvList = p.getValues();
			for (ComponentValue cv : cvList) {
				dList.add(cv.getValue());
			}
		}
		return dList;
	}

	/**
	 * <p>
	 * Calculate the label value: the distance to the closest Register in memory.
	 * </p>
	 *
	 * @param except int of except
	 */
	private double calculateLabel(int except) {

		double value;

		// The comparison uses the undecorated register's perceptions.
		Register imr = lr.getRegister();
		List<Double> storDoubleList = getDoubleValues(imr.getAllPerceptions());
		double minValue;
		// The starting minimum must come from a register other than the excluded one. If except is
		// 0, index 1 is used; with a single entry the register is compared with itself and gives
		// 0.
		if (except == 0 && this.mem.getContent().size() > 1)
			imr = (Register) mem.getContent().get(1);
		else
			imr = (Register) mem.getContent().get(0);

		List<Double> memDoubleList = getDoubleValues(imr.getAllPerceptions());
		minValue = calculateDistance(storDoubleList, memDoubleList);

		for (int i = 1; i < this.mem.getContent().size(); i++) {
			if (i != except) { // If is the same register, it must not be included
				imr = (Register) this.mem.getContent().get(i);
				memDoubleList = getDoubleValues(imr.getAllPerceptions());
				value = calculateDistance(storDoubleList, memDoubleList);
				if (value < minValue)
					minValue = value;
			}
		}

		return minValue;
	}
}
