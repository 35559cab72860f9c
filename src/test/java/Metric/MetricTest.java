/*
 * Checks the lines DistPeakSD and ReadStatData print for the sample stats files, capturing
 * standard output through printed.
 */
package Metric;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.junit.Test;

public class MetricTest {
	/**
	 * Swaps in a buffer for System.out while program runs and restores the old stream even if it
	 * throws.
	 */
	static String printed(Runnable program) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			program.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void distPeakSDReadsTheNodeLineOfAStatsTxt() {
		// The expected figures are 1/3 = 0.3333 and 0.8165/3 = 0.2722.
		String sample = Paths.get(System.getProperty("basedir"), "SampleComb.txt").toString();
		// Node 4 3 2 1: the peak 3 at index 1 of 3, SD of 3, 2, 1 is 0.8165.
		assertTrue(printed(() -> DistPeakSD.main(new String[] {sample}))
				.contains("SampleComb.txt : Normalized peak index = 0.3333 , Normalized SD = 0.2722"));
	}

	@Test
	public void statsFileFiguresAndNodeDistribution() {
		String stats = Paths.get(System.getProperty("basedir"), "SampleComb.stats").toString();
		// The .stats form adds circuit figures ahead of the same peak and SD values, and
		// ReadStatData prints the figures alone.
		String figures = "SampleComb.stats : Gate = 6, Edge = 13, Depth = 3, PI = 4, PO = 2";
		assertTrue(printed(() -> DistPeakSD.main(new String[] {stats}))
				.contains(figures + ", Normalized peak index = 0.3333 , Normalized SD = 0.2722"));
		assertTrue(printed(() -> ReadStatData.main(new String[] {stats})).contains(figures));
	}
}
