package es.udc.gii.rolling;

/**
 * Helpers shared by the rolling activators and fitness function: range of a matrix and linear
 * normalisation.
 */
public class RollingUtils {

	/**
	 * Greatest value over all the cells of the matrix.
	 */
	public static double max(double[][] matrix) {
		// Starts at -MAX_VALUE, not MIN_VALUE, which is positive; an empty matrix returns
		// -Double.MAX_VALUE.
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < matrix.length; i++)
			for (int j = 0; j < matrix[i].length; j++)
				max = Math.max(max, matrix[i][j]);
		return max;
	}

	/**
	 * Smallest value over all the cells of the matrix.
	 */
	public static double min(double[][] matrix) {
		// An empty matrix returns Double.MAX_VALUE.
		double min = Double.MAX_VALUE;
		for (int i = 0; i < matrix.length; i++)
			for (int j = 0; j < matrix[i].length; j++)
				min = Math.min(min, matrix[i][j]);
		return min;
	}

	/**
	 * Maps value linearly from [min, max] to [new_lower_bound, new_upper_bound].
	 */
	public static double normalize(double value, double min, double max, double new_lower_bound, double new_upper_bound) {
		// normalize(5, 0, 10, -1, 1) = -1 + 5 * 2 / 10 = 0. Values outside [min, max] map outside
		// the new range; max must differ from min.
		return new_lower_bound + (value - min) * (new_upper_bound - new_lower_bound) / (max - min);
	}
}
