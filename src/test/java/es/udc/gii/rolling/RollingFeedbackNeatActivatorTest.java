package es.udc.gii.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.anji.util.Properties;

import org.junit.Test;

public class RollingFeedbackNeatActivatorTest {

	/**
	 * Chromosome 1 copies its input: with the outputs fed back after the 10 real steps
	 * (temporal.connection.fifo.size), the output stays at the 10th one.
	 */
	@Test
	public void feedsOutputsBackAfterTheRealSteps() throws Exception {
		Properties props = new Properties("rolling/rolling.properties");
		RollingFeedbackNeatActivator feedback = new RollingFeedbackNeatActivator();
		feedback.init(props);
		RollingNeatActivator plain = new RollingNeatActivator();
		plain.init(props);
		// Columns after the header: 0 step, 1 input, 2 output.
		double[][] fed = RollingNeatActivatorTest.rows(feedback.displayActivation("1"));
		double[][] open = RollingNeatActivatorTest.rows(plain.displayActivation("1"));
		for (int i = 0; i < fed.length; i++) {
			assertEquals(open[i][1], fed[i][1], 0);
			// Up to row 9 (the 10th step) both runs match; after that the fed output holds row 9's
			// value.
			assertEquals(i < 10 ? open[i][2] : open[9][2], fed[i][2], 0);
		}
		// Checks that the open output really moves at row 10, so the loop above cannot pass on a
		// constant series.
		assertNotEquals(open[10][2], fed[10][2], 1e-6);
	}
}
