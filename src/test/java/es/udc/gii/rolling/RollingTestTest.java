/*
 * Runs RollingTest.main with standard output captured and checks that it prints every fifth line
 * of rolling/datos.txt in order, starting with the first.
 */
package es.udc.gii.rolling;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RollingTestTest {

	/**
	 * rolling/datos.txt is sampled every 0.1: every 5th line makes steps of 0.5.
	 */
	@Test
	public void printsEveryLineOfHalfAStep() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("rolling/datos.txt"));
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < lines.size(); i += 5)
			expected.add(lines.get(i));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Restoring the stream in finally keeps later output visible even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			RollingTest.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// Splitting on the platform line separator requires main to end its lines with that
		// separator.
		assertArrayEquals(expected.toArray(), out.toString().split(System.lineSeparator()));
	}
}
