/*
 * Labels each model fitness reading stable (1), unknown (0) or unstable (-1) using a sliding
 * window of recent readings. isStable judges the reading against the window's mean, sample
 * standard deviation and maximum before appending it. A run of readings above a multiple of max
 * plus SD produces -1 and starts a countdown, based on the model's memory capacity, after which
 * the window is cleared and refilled. The logging method reports the values from the last call.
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
public class StabilityByFitnessSlope implements StabilityStrategy {

    private int errorMemorySize;
    /**
     * Oldest reading first; addFitness drops index 0 once errorMemorySize values are held.
     */
    private List<Double> errorMemory;
    private double fitnessMean;
    private double fitnessSD;
    /**
     * Consecutive high readings so far; statistics are recomputed only while it is 0.
     */
    private int unstabilityCont;
    private double fitnessMax;
    private int consecutiveUnstable;
    private double unstabilityThr;
    private double fitness;

    private int stabilityValue;
    /**
     * Calls remaining after a -1 before the window is cleared; 0 means idle.
     */
    private int contextCont;

    /**
     * Leaves errorMemory null, so configure must run before isStable.
     */
    public StabilityByFitnessSlope() {

    }

    public StabilityByFitnessSlope(int errorMemorySize,
            int consecutiveUnstable, double unstabilityThr) {
        this.errorMemorySize = errorMemorySize;
        this.errorMemory = new ArrayList<Double>(errorMemorySize);
        this.consecutiveUnstable = consecutiveUnstable;
        this.unstabilityThr = unstabilityThr;

        unstabilityCont = 0;
        stabilityValue = 0; // unknown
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
     * Returns 0 until the window is full.
     */
    @Override
	public int isStable(Model m) {
        int rtrn = 0;
        fitness = m.getFitness();

        if (errorMemory.size() == errorMemorySize) {

            if (unstabilityCont == 0) {
                // Frozen during a run, so outliers cannot shift their own thresholds. Example: a
                // window of [1,3,5] gives mean 3, SD 2 and max 5.
                fitnessSD = calculateStandardDeviation(errorMemory);
                fitnessMean = calculateAVG(errorMemory);
                fitnessMax = getMaxFitness();

            }

            // Si está dentro del intervalo => estable
            if (fitness < (fitnessMean + fitnessSD)
                    && fitness > (fitnessMean - fitnessSD)) {
                // The interval is open: with the window above, 4 is stable and 5 is not.
                unstabilityCont = 0;
                rtrn = 1;
            }
            /*
             * Si está fuera del total de la memoria => son muchos ejemplos del
             * nuevo contexto a la vez (se incrementa la incertidumbre contador)
             */
            else {
				// With unstabilityThr 1.5 the bound is 1.5*(5+2)=10.5, so 11 extends the run and 8
				// resets it to 0.
				if (fitness > (unstabilityThr * (fitnessMax + fitnessSD))) {
                    unstabilityCont++;

                } else {
                    unstabilityCont = 0;
                    rtrn = 0; // unknown
                }
            }

            // The countdown equals memory capacity minus run length, e.g. 10-2=8.
            if (unstabilityCont == consecutiveUnstable) {
                rtrn = -1;
                unstabilityCont = 0;
                contextCont =
                        m.getMemory().getMaxCapacity() - consecutiveUnstable;
            } else if (contextCont > 1) {
                // Readings inside the interval are also forced to 0 while the countdown runs.
                rtrn = 0; // unknown
                contextCont = contextCont - 1;
            }

            else if (contextCont == 1) {
                rtrn = 0; // unknown
                // The final countdown call empties the window; the current reading then refills it
                // from one value.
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
        // Starts at 0, so all-negative windows report 0.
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

        // Sample deviation with denominator count minus one.
        return Math.sqrt(sd / (size - 1));
    }

    @Override
	public List<String> getStabilityLogData() {
        // Tab-separated fields: state, state times fitness, fitness, max plus SD minus fitness,
        // and fitness plus SD.
        String line = stabilityValue + "\t" + stabilityValue * fitness + "\t"
                + fitness + "\t" + (fitnessMax + fitnessSD - fitness) + "\t"
                + (fitness + fitnessSD);
        List<String> lines = new ArrayList<String>();
        lines.add(line);
        return lines;
    }

}
