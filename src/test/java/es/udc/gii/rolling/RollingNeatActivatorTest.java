/*
 * Checks the table that displayActivation prints for stored chromosome 2: a header line, then one
 * tab-separated row per step holding the step index, input, output and target. The rows helper
 * parses that table and is also used by the feedback test.
 */
package es.udc.gii.rolling;

import static org.junit.Assert.assertEquals;

import com.anji.util.Properties;

import org.junit.Test;

public class RollingNeatActivatorTest {

	/**
	 * The first line is the header and is skipped. Each later line becomes one row of doubles, and
	 * rows may differ in length.
	 */
	static double[][] rows(String activation) {
		String[] lines = activation.split("\n");
		double[][] rows = new double[lines.length - 1][];
		for (int i = 1; i < lines.length; i++) {
			String[] f = lines[i].split("\t");
			rows[i - 1] = new double[f.length];
			for (int j = 0; j < f.length; j++)
				rows[i - 1][j] = Double.parseDouble(f[j]);
		}
		return rows;
	}

	/**
	 * Chromosome 2: output = 0.5 input(t) + 0.5 input(t-2) (plain and temporal connection, tau 2);
	 * the target is the input 2 steps ahead (fitness.delay).
	 */
	@Test
	public void showsInputOutputAndTargetOfEachStep() throws Exception {
		RollingNeatActivator na = new RollingNeatActivator();
		na.init(new Properties("rolling/rolling.properties"));
		String shown = na.displayActivation("2");
		assertEquals("100\t100", shown.split("\n")[0]);
		double[][] r = rows(shown);
		assertEquals(100, r.length);
		for (int i = 0; i < r.length; i++) {
			assertEquals(i, r[i][0], 0);
			// Before step 2 there is no input two steps back, so that term is 0. For example, row
			// 5 must equal 0.5*input5 + 0.5*input3.
			double older = i < 2 ? 0 : r[i - 2][1];
			assertEquals(0.5 * r[i][1] + 0.5 * older, r[i][2], 1e-12);
			// The target is the input two rows ahead. The last two rows have none and show 0.
			assertEquals(i < 98 ? r[i + 2][1] : 0, r[i][3], 1e-12);
		}
	}
}
