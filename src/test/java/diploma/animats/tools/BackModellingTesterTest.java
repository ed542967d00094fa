/*
 * Runs BackModellingTester.main with standard output captured and checks its hundred printed
 * numbers statistically. The bounds are wide because the draws are random: mean within 0.25 of 0,
 * variance between 0.12 and 0.55 around the expected 0.3.
 */
package diploma.animats.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BackModellingTesterTest {

	@Test
	public void printsHundredDrawsOfMeanZeroAndVariance03() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			BackModellingTester.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String[] lines = out.toString().trim().split("\\R");
		assertEquals(100, lines.length);
		double sum = 0;
		double squares = 0;
		for (String line : lines) {
			double x = Double.parseDouble(line);
			sum += x;
			squares += x * x;
		}
		double mean = sum / 100;
		// Variance as the mean of squares minus the square of the mean.
		double variance = squares / 100 - mean * mean;
		assertEquals(0, mean, 0.25);
		assertTrue("variance " + variance, variance > 0.12 && variance < 0.55);
	}
}
