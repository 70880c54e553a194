/*
 * On each update from a model, fits a least-squares line to the stability strategy's error memory
 * followed by the model's current fitness. It logs the iteration, the slope angle in degrees and
 * the slope itself. It looks up the model's long-term memory by ID and casts both the memory and
 * its strategy, so it works only with those types. Nothing is logged until the error memory holds
 * exactly its configured size.
 */
package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.memory.ltm.LTMMap;
import es.udc.gii.mdb.memory.ltm.stabilityltm.LTMemoryStability;
import es.udc.gii.mdb.memory.ltm.stabilityltm.stability.StabilityByFitnessPaper;

import java.util.Observable;

public class SlopeLogTool extends EvolutionLogTool
{
    /**
     * Smallest absolute denominator accepted; below it the fit is treated as degenerate and
     * "error" is logged.
     */
    protected static final double THRESHOLD = 1e-6;

    private String line;

    @Override
    public void doUpdate(Observable o, Object arg)
    {
        Model m = (Model) o;
        StabilityByFitnessPaper strategy = (StabilityByFitnessPaper)((LTMemoryStability) LTMMap.getInstance().getLongTermMemory(m.getID())).getStabilityStrategy();
        double xy = 0.0, x2 = 0.0, x = 0.0, y = 0.0;

        if (strategy.getErrorMemory().size() == strategy.getErrorMemorySize())
        {
            // Least-squares regression over the error memory plus the current fitness
            for (int i = 0; i < strategy.getErrorMemorySize(); i++)
            {
                // x values are i/n, so the memory spans [0,1) and the current fitness sits at x =
                // 1; e.g. n = 4 gives x = 0, 0.25, 0.5, 0.75, 1.
                xy += strategy.getErrorMemory().get(i) * ((double) i / strategy.getErrorMemorySize());
                y += strategy.getErrorMemory().get(i);
                x += (double) i / strategy.getErrorMemorySize();
                x2 += ((double) i / strategy.getErrorMemorySize()) * ((double) i / strategy.getErrorMemorySize());
            }

            xy += (m.getFitness() * 1.0);
            y += m.getFitness();
            x += 1;
            x2 += 1;

            // Slope denominator N·Σx² − (Σx)² with N = n + 1 points.
            double den = (strategy.getErrorMemorySize() + 1) * x2 - x * x;

            if (Math.abs(den) >= THRESHOLD)
            {
                double slope = ((strategy.getErrorMemorySize() + 1) * xy - x * y) / den;

                line = m.getIteration() + "\t";
                // atan gives radians, converted to degrees; a slope of 1 logs 45.
                line += Math.atan(slope)*180/Math.PI + "\t"+slope;
                printLine(line.trim());
            }
            else
            {
                line = m.getIteration() + "\t";
                line += "error";
                printLine(line.trim());
            }
        }
    }
}
