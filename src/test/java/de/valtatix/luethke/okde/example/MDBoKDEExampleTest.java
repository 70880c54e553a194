package de.valtatix.luethke.okde.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.reflect.ReflectionFactory;

/**
 * Runs the first example's initUI, which is all its main does apart from showing the empty window
 * (a JFrame cannot be built headless), in a child JVM whose working directory holds a log written
 * here: a trace of 30 lines at point A and one of 10 lines at point B, each ending in a reward,
 * then unrewarded lines at point C.
 */
public class MDBoKDEExampleTest {

	/**
	 * Six values each, written to fields 24 to 29 of a line.
	 */
	private static final double[] A = { 0.5, 0.8, 100, -0.5, 0.8, 300 };
	private static final double[] B = { -0.5, 0.2, 400, 0.5, 0.3, 50 };
	private static final double[] C = { 0.9, 0.9, 900, 0.9, 0.9, 900 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Child JVM: builds the example without running the JFrame constructor, then runs initUI.
	 */
	public static void main(String[] args) throws Exception {
		Class<?> example = Class.forName(args[0]);
		// Builds the instance with Object's constructor, so no JFrame constructor runs in the
		// headless child JVM.
		Object frame = ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(example, Object.class.getDeclaredConstructor()).newInstance();
		Method initUI = example.getDeclaredMethod("initUI");
		// initUI is called through reflection, so access checks are turned off.
		initUI.setAccessible(true);
		initUI.invoke(frame);
	}

	private List<String> run(Class<?> example) throws Exception {
		StringBuilder log = new StringBuilder("header\n");
		addLines(log, A, 30);
		addLines(log, B, 10);
		addLines(log, C, 5);
		File data = new File(folder.getRoot(), "data");
		data.mkdir();
		// Relative to the child's working directory, which is the temporary folder.
		Files.write(new File(data, "_scenario-_1.txt").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));

		// Same classpath as the test; the child's errors go to the test's own stderr.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), getClass().getName(), example.getName())
				.directory(folder.getRoot()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Reads all output before waiting, so a full pipe cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor returns false if the child is still running after 60 s.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return Arrays.asList(out.split("\n"));
	}

	/** n lines at the point, jittered by at most 1 %, the last one with reward 5. */
	private static void addLines(StringBuilder log, double[] point, int n) {
		for (int i = 0; i < n; i++) {
			String[] fields = new String[35];
			Arrays.fill(fields, "0");
			for (int k = 0; k < 6; k++)
				fields[24 + k] = String.valueOf(point[k] * (1 + 0.01 * Math.sin(7 * i + k)));
			// Field 30 is the reward: 5 only on the last line of the A and B traces.
			fields[30] = i == n - 1 && point != C ? "5" : "0";
			log.append(String.join("\t", fields)).append('\n');
		}
	}

	/** Component rows (split into numbers) printed from the given line up to the next blank one. */
	private static List<double[]> components(List<String> out, int from) {
		List<double[]> rows = new ArrayList<double[]>();
		// Stops at the first blank line or at the end of the output.
		for (int i = from; i < out.size() && !out.get(i).isEmpty(); i++)
			rows.add(Arrays.stream(out.get(i).split("\t")).mapToDouble(Double::parseDouble).toArray());
		return rows;
	}

	/** Whether the component's mean (row[1..6]) lies at the point, within the 1 % jitter. */
	private static boolean at(double[] row, double[] point) {
		for (int k = 0; k < 6; k++)
			if (Math.abs(row[1 + k] - point[k]) > 0.011 * Math.abs(point[k]))
				return false;
		return true;
	}

	@Test
	public void firstExamplePrintsTheRewardedLinesAndComponentsOfTheirFields() throws Exception {
		List<String> out = run(MDBoKDEExample.class);
		// head is the line after the marker; a missing marker makes it 0.
		int head = out.indexOf("Una vez el conjunto de datos") + 1;
		// The header, then the 40 lines of the two rewarded traces, never the lines at C.
		assertEquals("header", out.get(1));
		// 30 lines at A plus 10 at B, each of 35 fields.
		assertEquals(40, out.subList(2, head).stream().filter(l -> l.split("\t").length == 35).count());
		assertFalse(out.subList(2, head).stream().anyMatch(l -> l.contains("\t909")));
		assertTrue(out.get(head).startsWith("Weight\tMean[0]\t"));
		assertTrue(out.get(head).endsWith("SCov[35]\t"));
		List<double[]> rows = components(out, head + 1);
		assertFalse(rows.isEmpty());
		for (double[] row : rows) { // weight, mean of fields 24-29, covariance, smoothed covariance
			// 79 values: weight, six means, a 6x6 covariance and a 6x6 smoothed covariance.
			assertEquals(1 + 6 + 36 + 36, row.length);
			assertTrue(Arrays.toString(row), at(row, A) || at(row, B));
		}
	}
}
