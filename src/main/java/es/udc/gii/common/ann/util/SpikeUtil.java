package es.udc.gii.common.ann.util;

/**
 * Global time step shared by every spiking neuron and synapse.
 */
public class SpikeUtil {

    /**
     * Current time step, starting at 0.
     */
    private static int t = 0;

    /**
     * @return The current time step.
     */
    public static int getT() {
        // Static, so there is one counter for every caller, and nothing here resets it.
        return t;
    }

    /**
     * Advances the time step by one.
     */
    public static void addT() {
        t++;
    }
}
