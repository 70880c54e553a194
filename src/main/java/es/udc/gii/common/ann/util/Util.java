package es.udc.gii.common.ann.util;

/**
 * Static helpers shared by the neurons, synapses and tests of the library.
 */
public class Util {

    /**
     * Maps a gene in [-1, 1] onto the interval [min, max].
     *
     * @param min Lower bound of the real value.
     * @param max Upper bound of the real value.
     * @param value Gene value in [-1, 1].
     * @return The real value.
     */
    public static double denormalize(double min, double max, double value) {
        // For min 0 and max 10, -1 gives 0, 0 gives 5 and 1 gives 10. Values outside [-1, 1] fall
        // outside [min, max].
        return min + (value + 1.0) * (max - min) / 2.0;
    }

    /**
     * Copies the source values into the existing destination array.
     *
     * @param dest Destination array, at least as long as the source.
     * @param src Source array.
     */
    public static void copyArray(double[] dest, double[] src) {
        // Throws when dest is shorter than src. Elements of dest past src.length keep their
        // values.
        System.arraycopy(src, 0, dest, 0, src.length);
    }

    /**
     * Writes the values of an array on one line.
     *
     * @param array Values to show.
     * @return The values separated by blanks.
     */
    public static String showArray(double[] array) {
        StringBuilder cad = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Blanks go only between values, so an empty array gives "".
            if (i > 0) {
                cad.append(' ');
            }
            cad.append(array[i]);
        }
        return cad.toString();
    }
}
