package es.udc.gii.mdb.memory.stm;

import es.udc.gii.mdb.memory.stm.register.LabeledRegister;
import es.udc.gii.mdb.memory.stm.register.Register;
import es.udc.gii.mdb.memory.stm.register.label.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * Memory that labels its registers and, after an initial FIFO phase, replaces the register with the lowest weighted
 * sum of normalized label values.
 */
public class AtentionMemory extends Memory {

    private List<String> labelClassesNames;
    private List<Double> coefficients;
    private List<List<Double>> normalizeMatrix;
    private int numLabels;
    private int contFifo = 0;
    private int compFifoIt;
    private int isReplaced = 0;

    /**
     * Constructor
     */
    public AtentionMemory() {
    }

    /**
     * Constructor
     *
     * @param size size of the memory
     * @param labelClassesNames name of the labels
     * @param coefficients weights of the labels
     */
    public AtentionMemory(int size, List<String> labelClassesNames, List<Double> coefficients) {
        super(size);
        this.labelClassesNames = labelClassesNames;
        this.coefficients = coefficients;
        normalizeMatrix = new ArrayList<>();
        numLabels = this.labelClassesNames.size();
        // The memory stays FIFO for twice its capacity of replacements before switching to
        // label-based replacement; configure recomputes this after setting the capacity.
        compFifoIt = super.getMaxCapacity() * 2;
    }

    /**
     * Labeling a register
     *
     * @param s register
     * @return labeled register
     */
    private LabeledRegister label(Register s) {
        LabeledRegister r = new LabeledRegister(s);
        try {
            for (int i = 0; i < numLabels; i++) {
                // Each label class is instantiated by reflection and needs a public no-argument
                // constructor. If loading fails the error is only logged, and the register is
                // returned with the labels added so far.
                Label l = (Label) Class.forName(labelClassesNames.get(i)).newInstance();
                l.configure(this, r);
                r.add(l);
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(AtentionMemory.class.getName()).log(Level.SEVERE, null, ex);
        }
        return r;
    }

    /**
     * Store a register in the memory
     *
     * @param s register
     * @return register stored
     */
    @Override
    protected Storageable spaceAvailable(Storageable s) {
        // Labels of stored registers are refreshed before every insertion so later comparisons use
        // current values.
        updateLabels();
        isReplaced = 0;
        LabeledRegister reg = label((Register) s);
        contFifo++;
        super.getContent().add(reg);
        return reg;
    }

    /**
     * Replace a register of the memory with a new register
     *
     * @param s register
     * @return replaced register
     */
    @Override
    protected Storageable replaceWith(Storageable s) {
        List<Storageable> memoryRegs = updateLabels();
        isReplaced = 0;

        Storageable retReg;
        // FIFO phase: the oldest register is evicted. contFifo of -1 marks that the memory has
        // left this phase for good, until initFIFOBehavior resets it.
        if (contFifo >= 0 && contFifo < compFifoIt) {
            contFifo++;
            retReg = super.getContent().remove(0);
            super.getContent().add(label((Register) s));
            isReplaced = 1;

        } else {
            contFifo = -1;
            LabeledRegister newReg = label((Register) s);
            List<Double> newRegLabelValues = newReg.getLabelValues();
            List<List<Double>> matrix = new ArrayList<>(super.getMaxCapacity());
            normalizeMatrix = new ArrayList<>(super.getMaxCapacity());
            List<Double> minValues = new ArrayList<>(numLabels);
            List<Double> maxValues = new ArrayList<>(numLabels);
            // Min and max start from the new register's labels so the new register always lies
            // inside the normalisation range.
            for (int i = 0; i < newRegLabelValues.size(); i++) {
                minValues.add(newRegLabelValues.get(i));
                maxValues.add(newRegLabelValues.get(i));
            }
            for (int i = 0; i < memoryRegs.size(); i++) {
                LabeledRegister reg = (LabeledRegister) memoryRegs.get(i);
                List<Double> labelValues = reg.getLabelValues();

                for (int j = 0; j < labelValues.size(); j++) {
                    if (labelValues.get(j) > maxValues.get(j)) {
                        maxValues.set(j, labelValues.get(j));
                    }
                    if (labelValues.get(j) < minValues.get(j)) {
                        minValues.set(j, labelValues.get(j));
                    }
                }
                matrix.add(labelValues);
            }
            // Every row is normalised with the final range, the same one the new register gets.
            for (List<Double> labelValues : matrix) {
                normalizeMatrix.add(normalizeLabel(minValues, maxValues, labelValues));
            }

            // A stored register is evicted only if its weighted score is strictly below the new
            // register's score.
            retReg = getMinValued(calculateValue(normalizeLabel(minValues, maxValues, newRegLabelValues)));

            if (retReg != null) {
                super.getContent().remove(retReg);
                // The incoming register is labelled a second time here; newReg itself is not
                // stored.
                super.getContent().add(label((Register) s));
                isReplaced = 1;
            } else {
                // No stored register scores lower, so the new register is returned as the one
                // rejected and the memory is unchanged.
                retReg = newReg;
                isReplaced = 0;
            }

        }
        return retReg;
    }

    /**
     * Restart the FIFO behavior if the memory has left the FIFO phase
     */
    public void initFIFOBehavior() {
        if (contFifo == -1) {
            contFifo = 0;
        }
    }

    /**
     * Normalize a label
     *
     * @param minValues minimum values
     * @param maxValues maximum values
     * @param values new values
     * @return normalize label
     */
    private List<Double> normalizeLabel(List<Double> minValues, List<Double> maxValues, List<Double> values) {
        List<Double> normalizeLabel = new ArrayList<>(minValues.size());

        for (int i = 0; i < minValues.size(); i++) {
            // A label with the same min and max has the same value in every register: it is
            // normalised to 0 and leaves the choice to the other labels.
            double range = maxValues.get(i) - minValues.get(i);
            double m = (range > 0) ? 1 / range : 0;
            normalizeLabel.add(m * (values.get(i) - minValues.get(i)));
        }
        return normalizeLabel;
    }

    /**
     * Get the register whose weighted sum of labels is the minimum and lower than the given value
     *
     * @param newValue new value
     * @return register, or null if none is lower than the given value
     */
    private Storageable getMinValued(double newValue) {
        double minValue = newValue;
        int index = -1;
        // Row indexes match positions in the content list only because the matrix was built from
        // it in order in replaceWith.
        for (int i = 0; i < normalizeMatrix.size(); i++) {
            double currentValue = calculateValue(normalizeMatrix.get(i));

            if (currentValue < minValue) {
                index = i;
                minValue = currentValue;
            }

        }

        if (index == -1) {
            return null;
        } else {
            return super.getContent().get(index);
        }

    }

    /**
     * Update the label values for the registers
     *
     * @return list of registers
     */
    private List<Storageable> updateLabels() {
        List<Storageable> memoryRegs = super.getContent();
        for (Storageable lr : memoryRegs) {
            ((LabeledRegister) lr).update();
        }
        return memoryRegs;
    }

    /**
     * Get de value of a list of labels with a weighted sum
     *
     * @param labelsValues labels values
     * @return value
     */
    private double calculateValue(List<Double> labelsValues) {
        double value = 0;
        for (int i = 0; i < labelsValues.size(); i++) {
            // coefficients must hold at least as many entries as there are label values, paired by
            // position.
            value += labelsValues.get(i) * coefficients.get(i);
        }
        return value;
    }

    /**
     * @deprecated Return whether the analysed register was replaced
     * @return 1 if it was replaced, 0 in otherwise
     */
    @Override
    @Deprecated
    public int isReplaced() {
        return isReplaced;
    }

    /**
     * Implements the Configurable Interface
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        coefficients = new ArrayList<>();
        Configuration labelConf = conf.subset("labels");
        // Label classes and coefficients are paired by position, so the two configuration lists
        // must have equal length.
        labelClassesNames = labelConf.getList("label.class");
        List<String> coefList = labelConf.getList("label.coefficient");
        for (String d : coefList) {
            coefficients.add(Double.parseDouble(d));
        }

        numLabels = labelClassesNames.size();
        compFifoIt = super.getMaxCapacity() * 2;
    }

}
