package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SeqSynthGenTest {
	@Test
	public void topInstantiatesEachBlockWithOneFlipFlopPerBlockOutput() throws Exception {
		// A folder without SampleSeq3.txt: only the given file is read.
		Path seq = Files.createDirectories(Paths.get("seq")).resolve("Seq3.txt");
		// The basedir system property must name the folder holding SampleSeq3.txt.
		Files.copy(Paths.get(System.getProperty("basedir"), "SampleSeq3.txt"), seq, StandardCopyOption.REPLACE_EXISTING);
		// Deleted first so a file from an earlier run cannot pass.
		Files.deleteIfExists(Paths.get("seq/Seq3.v"));
		SeqSynthGen.main(new String[] {seq.toString()});
		List<String> v = Files.readAllLines(Paths.get("seq/Seq3.v"));
		
		List<String> modules = v.stream().filter(l -> l.startsWith("module bl"))
				.map(l -> l.split(" ")[1]).collect(Collectors.toList());
		assertEquals(List.of("bl0", "bl1", "bl2"), modules);
		// Each instance line is "blN bN (" with a named instance.
		List<String> instances = v.stream().filter(l -> l.matches("bl\\d+ b\\d+ \\(.*"))
				.map(l -> l.split(" ")[0]).collect(Collectors.toList());
		assertEquals(modules, instances);
		// Block outputs 2, 3 and 2; block 2 feeds one back to block 0 and block 1 one to itself.
		assertEquals(7, v.stream().filter(l -> l.startsWith("DFFX1 ")).count());
		assertTrue(v.contains("input clk, in0, in1;"));
		assertTrue(v.contains("output out0;"));
	}
}
