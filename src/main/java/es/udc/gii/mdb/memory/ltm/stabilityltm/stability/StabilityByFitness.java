/*
 * Classifies each new fitness reading of a model as stable (1), unknown (0) or unstable (-1) by
 * comparing it with a sliding window of the most recent readings. isStable is the single entry
 * point and is meant to be called once per step. It judges the reading against the window's mean,
 * sample standard deviation and maximum, and only then appends it, so a reading is never compared
 * with itself. A run of high readings signals instability and starts a countdown, sized from the
 * model's memory capacity, that ends by emptying the window. getStabilityLogData reports the state
 * left by the last isStable call.
 */
package es.udc.gii.mdb.memory.ltm.stabilityltm.stability;

import es.udc.gii.mdb.knowledge.declarative.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Stability strategy based on the LPR fitness evolution. It calculates the
 * standard deviation and the average values of the fitness error.
 */
public class StabilityByFitness implements StabilityStrategy {

    private int errorMemorySize;
    /**
     * Oldest reading first; once it holds errorMemorySize values, addFitness drops index 0 before
     * appending.
     */
    private List<Double> errorMemory;
    private double fitnessMean;
    private double fitnessSD;
    /**
     * Length of the current run of readings above the unstable bound; while it is above 0 the
     * window statistics stay frozen.
     */
    private int unstabilityCont;
    private double fitnessMax;
    private int consecutiveUnstable;
    private double unstabilityThr;
    private double fitness;

    private int stabilityValue;
    /**
     * Calls left in the countdown that follows a -1; 0 means no countdown is running.
     */
    private int contextCont;

    /**
     * Leaves errorMemory null, so configure must run before isStable.
     */
    public StabilityByFitness() {

    }

    /**
     * Starts with an empty window, no run and no countdown.
     */
    public StabilityByFitness(int errorMemorySize, List<Double> errorMemory,
            int unstabilityCont, int consecutiveUnstable, double unstabilityThr) {
        this.errorMemorySize = errorMemorySize;
        this.errorMemory = new ArrayList<Double>(errorMemorySize);
        this.unstabilityCont = unstabilityCont;
        this.consecutiveUnstable = consecutiveUnstable;
        this.unstabilityThr = unstabilityThr;

        stabilityValue = 0; // unknown
        this.unstabilityCont = 0;
        contextCont = 0;
    }

    @Override
	public void configure(Configuration conf) {
        Configuration stabilityConf = conf.subset("parameters");
        errorMemorySize = stabilityConf.getInt("errorMemorySize");
        errorMemory = new ArrayList<Double>(errorMemorySize);
        consecutiveUnstable = stabilityConf.getInt("unstableCont");
        unstabilityThr = stabilityConf.getDouble("unstableThr");

        stabilityValue = 0; // unknown
        unstabilityCont = 0;
        contextCont = 0;
    }

    /**
     * Returns 0 until the window is full; after that the interval test, the run counter and the
     * countdown decide, in that order.
     */
    @Override
	public int isStable(Model m) {
        int rtrn = 0;
        fitness = m.getFitness();

        if (errorMemory.size() == errorMemorySize) {

            if (unstabilityCont == 0) {
                // Recomputed only outside a run, so high readings are judged against the window as
                // it was before they entered. Example: a window of [2,4,6] gives mean 4, SD
                // sqrt(8/2)=2 and max 6.
                fitnessSD = calculateStandardDeviation(errorMemory);
                fitnessMean = calculateAVG(errorMemory);
                fitnessMax = getMaxFitness();

            }

            // Si está dentro del intervalo => estable
            if (fitness < (fitnessMean + fitnessSD)
                    && fitness > (fitnessMean - fitnessSD)) {
                // The bounds are strict: with the window above, 5 is stable but 6 is not.
                unstabilityCont = 0;
                rtrn = 1;
            }
            /*
             * Si está fuera del total de la memoria => son muchos ejemplos del
             * nuevo contexto a la vez (se incrementa la incertidumbre contador)
             */
            else {
				// With unstabilityThr 1.0 the bound is 6+2=8: a reading of 9 extends the run,
				// while 7 ends it and yields 0.
				if (fitness > (unstabilityThr * (fitnessMax + fitnessSD))) {
                    unstabilityCont++;

                } else {
                    unstabilityCont = 0;
                    rtrn = 0; // unknown
                }
            }

            // A run of the configured length gives -1. It also starts a countdown of memory
            // capacity minus run length, for example 20-3=17.
            if (unstabilityCont == consecutiveUnstable) {
                rtrn = -1;
                unstabilityCont = 0;
                contextCont =
                        m.getMemory().getMaxCapacity() - consecutiveUnstable;
            } else if (contextCont > 1) {
                // During the countdown every result is forced to 0, even for readings inside the
                // interval.
                rtrn = 0; // unknown
                contextCont = contextCont - 1;
            }

            else if (contextCont == 1) {
                rtrn = 0; // unknown
                // On the final countdown call the window is emptied, so the current reading
                // becomes its only value and results stay 0 until it refills. With 17, this
                // happens on the 17th call after the -1.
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
        // Tab-separated fields: state, state times fitness, fitness, max plus SD minus fitness,
        // and fitness plus SD. The statistics read 0 until the window first fills.
        String line = stabilityValue + "\t" + stabilityValue * fitness + "\t"
                + fitness + "\t" + (fitnessMax + fitnessSD - fitness) + "\t"
                + (fitness + fitnessSD);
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
