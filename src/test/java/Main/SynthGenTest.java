/*
 * Runs SynthGen.main on the SampleComb.txt sample from the build's base directory and checks the
 * netlist it writes into the working directory for each output mode, as well as the drawing window
 * and the usage message. Output files are deleted first so a stale file from an earlier run cannot
 * pass a check.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SynthGenTest {
	static final String SAMPLE = Paths.get(System.getProperty("basedir"), "SampleComb.txt").toString();

	/** Counts the gate lines (those with an instance " gN (") and checks that each matches pattern. */
	static long gateLines(List<String> netlist, String pattern) {
		// Any line holding a space, g, digits, a space and an opening parenthesis counts as a
		// gate. Requiring the same count of lines matching pattern means each gate line matches,
		// provided no other line does.
		long gates = netlist.stream().filter(l -> l.matches(".* g\\d+ \\(.*")).count();
		assertEquals(gates, netlist.stream().filter(l -> l.matches(pattern)).count());
		return gates;
	}

	@Test
	public void verilogHasTheStatsInputsAndOneGatePerNode() throws Exception {
		Files.deleteIfExists(Paths.get("SampleComb.v"));
		SynthGen.main(new String[] {SAMPLE, "verilog"});
		List<String> v = Files.readAllLines(Paths.get("SampleComb.v"));
		// The module declaration is expected on the second line, named after the input file
		// without its extension.
		assertTrue(v.get(1).startsWith("module SampleComb ( n1, n2, n3, n4,"));
		assertTrue(v.contains("input n1, n2, n3, n4;"));
		// Six instances, each a primitive followed only by bare n-numbered nets.
		assertEquals(6, gateLines(v, "(and|or|xor|xnor|nand|nor|not|buf) +g\\d+ \\(n\\d+(, n\\d+)*\\);"));
		assertEquals("endmodule", v.get(v.size()-1));
	}

	@Test
	public void gscGivesMappedCellsWithAnOutputPin() throws Exception {
		Files.deleteIfExists(Paths.get("SampleComb.v"));
		SynthGen.main(new String[] {SAMPLE, "GSC"});
		List<String> v = Files.readAllLines(Paths.get("SampleComb.v"));
		// The mapped form instead names every pin, with input pins lettered A to D before the .Y
		// output.
		assertEquals(6, gateLines(v, "(NAND|NOR|AND|OR|XOR|INV|BUF)\\d?X1 +g\\d+ \\((\\.[A-D]\\(n\\d+\\), )+\\.Y\\(n\\d+\\)\\);"));
	}

	@Test
	public void vOpensAWindowThatDrawsTheCircuit() throws Exception {
		SynthGen.main(new String[] {SAMPLE, "v"});
		Frame frame = null;
		// The window appears asynchronously, so this polls for it by title every 100 ms for about
		// ten seconds.
		for (int i=0; i<100 && frame==null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f.getTitle().equals("SampleComb.v")) {
					frame = f;
				}
			}
		}
		assertNotNull(frame);
		Component view = ((JScrollPane) ((javax.swing.JFrame) frame).getContentPane().getComponent(0)).getViewport().getView();
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints the scroll view into an offscreen image on the event thread. Any non-white pixel
		// counted below proves that something was drawn on the white background.
		SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
		frame.dispose();
		int drawn = 0;
		for (int x=0; x<image.getWidth(); x++) {
			for (int y=0; y<image.getHeight(); y++) {
				drawn += (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 0 : 1;
			}
		}
		assertTrue(drawn > 0);
	}

	@Test
	public void moduleNameIsTheFileNameWithALeadingNumberMovedBehind() throws Exception {
		Files.deleteIfExists(Paths.get("my_stats.v"));
		Files.deleteIfExists(Paths.get("Stat_4_1_1.v"));
		Path dir = Files.createDirectories(Paths.get("a/b"));
		Path word = Files.copy(Paths.get(SAMPLE), dir.resolve("my_stats.txt"), StandardCopyOption.REPLACE_EXISTING);
		SynthGen.main(new String[] {word.toAbsolutePath().toString(), "verilog"});
		assertTrue(Files.readAllLines(Paths.get("my_stats.v")).get(1).startsWith("module my_stats ("));
		
		Path number = Files.copy(Paths.get(SAMPLE), dir.resolve("1_Stat_4_1.txt"), StandardCopyOption.REPLACE_EXISTING);
		// 1_Stat_4_1 becomes Stat_4_1_1: the leading number moves to the end.
		SynthGen.main(new String[] {number.toString(), "GSC", "0.5"});
		assertTrue(Files.readAllLines(Paths.get("Stat_4_1_1.v")).get(1).startsWith("module Stat_4_1_1 ("));
	}

	@Test
	public void everyOtherArgumentCountPrintsTheUsage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			// Four arguments fall outside the two- and three-argument forms used above, so the
			// usage text is expected.
			SynthGen.main(new String[] {SAMPLE, "verilog", "1", "extra"});
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Usage: java SynthGen"));
	}
}
