/*
 * Classifies each model fitness reading as stable (1), unknown (0) or unstable (-1) against a
 * sliding window of recent readings. A reading counts as stable only if it lies within a
 * fractional tolerance of every value in the window. Readings outside that band and above a
 * multiple of the window maximum plus standard deviation build a run, and a run of the configured
 * length signals instability. The run counter starts at -1 and only begins counting after a stable
 * reading, so -1 can be reported only after the model has been seen stable. After a -1, a
 * countdown sized from the model's memory capacity forces 0 and ends by emptying the window.
 */
package es.udc.gii.mdb.memory.ltm.stabilityltm.stability;

import es.udc.gii.mdb.knowledge.declarative.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Stability strategy based on the LPR fitness evolution. It calculates the
 * standard deviation and the average values of the fitness error, it checks
 * that every fitness is in the interval +- a percentage of each value stored
 * in the error memory.
 */
public class StabilityByFitnessPaper implements StabilityStrategy {

    private int errorMemorySize;
    /**
     * Oldest reading first, capped at errorMemorySize by addFitness.
     */
    private List<Double> errorMemory;
    private double fitnessMean;
    private double fitnessSD;
    /**
     * -1 means no stable reading since construction, configuration or the last -1. A value of 0 or
     * more is the length of the current run of high readings.
     */
    private int unstabilityCont;
    private double fitnessMax;
    private int consecutiveUnstable;
    private double unstabilityThr;
    private double fitness;
    /**
     * Fractional tolerance around each window value, e.g. 0.1 for plus or minus 10%.
     */
    private double coeffOfVariationThr;
    /**
     * Window SD divided by window mean; it only appears in the log.
     */
    private double coeffOfVariation;

    private int stabilityValue;
    /**
     * Calls left in the countdown after a -1; 0 means none is running.
     */
    private int contextCont;

    /**
     * Leaves errorMemory null, so configure must run before isStable.
     */
    public StabilityByFitnessPaper() {

    }

    public StabilityByFitnessPaper(int errorMemorySize, int consecutiveUnstable,
            double unstabilityThr, double coeffOfVariationThr) {
        this.errorMemorySize = errorMemorySize;
        this.errorMemory = new ArrayList<Double>(this.errorMemorySize);
        this.consecutiveUnstable = consecutiveUnstable;
        this.unstabilityThr = unstabilityThr;
        this.coeffOfVariationThr = coeffOfVariationThr;

        stabilityValue = 0; // unknown
        this.unstabilityCont = -1;
        contextCont = 0;
    }

    @Override
    public void configure(Configuration conf) {
        Configuration stabilityConf = conf.subset("parameters");
        errorMemorySize = stabilityConf.getInt("errorMemorySize");
        errorMemory = new ArrayList<Double>(errorMemorySize);
        consecutiveUnstable = stabilityConf.getInt("unstableCont");
        unstabilityThr = stabilityConf.getDouble("unstableThr");
        coeffOfVariationThr = stabilityConf.getDouble("coeffOfVariation");

        stabilityValue = 0; // unknown
        unstabilityCont = -1;
        contextCont = 0;
    }

    /**
     * Returns 0 until the window is full. The current reading is appended only after it has been
     * judged.
     */
    @Override
	public int isStable(Model m) {
        int rtrn = 0;
        fitness = m.getFitness();

        if (errorMemory.size() == errorMemorySize) {

            if (unstabilityCont <= 0) {
                // Refreshed unless a run is in progress, so high readings are measured against the
                // window as it stood before them.
                fitnessSD = calculateStandardDeviation(errorMemory);
                fitnessMean = calculateAVG(errorMemory);
                fitnessMax = getMaxFitness();
                coeffOfVariation = fitnessSD / fitnessMean;
            }

            // Set when the reading leaves the band of any window value; the loop checks every
            // value. Example: for a window of [10,11,12] with tolerance 0.1, readings above 11 or
            // below 10.8 fail, so 11 is stable and 11.5 is not.
            boolean cortaBucle = false;
            // Si está dentro del intervalo c% de cada valor de la memoria
            // => estable
            for (int i = 0; i < errorMemory.size(); i++) {
                if (fitness > errorMemory.get(i) * (1 + coeffOfVariationThr)
                        || fitness < errorMemory.get(i)
                                * (1 - coeffOfVariationThr)) {
                    cortaBucle = true;
                }
            }

            if (cortaBucle == false) {
                // A stable reading is the only way to move the counter off -1.
                unstabilityCont = 0;
                rtrn = 1;
            }
            /*
             * Si está fuera del total de la memoria => son muchos ejemplos del
             * nuevo contexto a la vez (se incrementa la incertidumbre contador)
             */
            else {
				// The -1 guard keeps the counter at -1 until a stable reading sets it to 0.
				if (fitness > unstabilityThr * (fitnessMax + fitnessSD) && unstabilityCont > -1) {
                    unstabilityCont++;

                } else {
					// A low or in-between reading ends a run but does not clear the -1 state.
					if (unstabilityCont > -1) {
                        unstabilityCont = 0;
                    }

                    rtrn = 0; // unknown
                }
            }

            // The counter returns to -1, so another instability report needs a new stable reading
            // first. The countdown is memory capacity minus run length, for example 20-3=17.
            if (unstabilityCont == consecutiveUnstable) {
                rtrn = -1;
                unstabilityCont = -1;
                contextCont =
                        m.getMemory().getMaxCapacity() - consecutiveUnstable;
            } else if (contextCont > 1) {
                // During the countdown every result is forced to 0, even for readings inside the
                // band.
                rtrn = 0; // unknown
                contextCont = contextCont - 1;
            }

            else if (contextCont == 1) {
                rtrn = 0; // unknown
                // On the final countdown call the window is emptied, so the current reading
                // becomes its only value and results stay 0 until it refills.
                errorMemory = new ArrayList<Double>(errorMemorySize);
                contextCont = contextCont - 1;
            }

        }

        stabilityValue = rtrn;
        addFitness(fitness);
        return rtrn;
    }

    private void addFitness(double fitness) {
        if (errorMemory.size() == errorMemorySize) {
            errorMemory.remove(0);
        }
        errorMemory.add(fitness);
    }

    private double getMaxFitness() {
        // Starts at 0, so a window holding only negative values reports 0.
        double maxValue = 0;

        for (Double d : errorMemory) {
            if (d > maxValue) {
                maxValue = d;
            }
        }

        return maxValue;
    }

    private double calculateAVG(List<Double> errors) {
        double avg = 0;

        for (Double d : errors) {
            avg += d;
        }

        return avg / errors.size();
    }

    private double calculateStandardDeviation(List<Double> errors) {
        double sd = 0;
        double dif;
        double avg = calculateAVG(errors);
        int size = 0;

        for (Double d : errors) {
            dif = d - avg;
            size++;
            sd += (dif * dif);
        }

        // Sample deviation, dividing by the count minus one.
        return Math.sqrt(sd / (size - 1));
    }

    @Override
	public List<String> getStabilityLogData() {
        // Tab-separated fields: state, fitness, mean, SD, coefficient of variation, and state
        // times fitness.
        String line =
                stabilityValue + "\t" + fitness + "\t" + fitnessMean + "\t"
                        + fitnessSD + "\t" + coeffOfVariation + "\t"
                        + stabilityValue * fitness;
        List<String> lines = new ArrayList<String>();
        lines.add(line);
        return lines;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the window.
     */
    public List<Double> getErrorMemory() {
        return errorMemory;
    }

    public int getErrorMemorySize() {
        return errorMemorySize;
    }

    public double getFitness() {
        return fitness;
    }

}
