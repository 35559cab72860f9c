/*
 * Writes small result logs under v2_Results in the working directory, runs ParseCNF and
 * ParseSATresult on them and looks for the averaged rows in the CSV files they produce.
 */
package ResultParse;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParseTest {
	@Test
	public void cnfAveragesRepeatedRunsAndOnlyTheGenerationsPresent() throws Exception {
		Files.createDirectories(Paths.get("v2_Results"));
		// The three Gen=1 Obf=1 runs average to 20, 200 and 2000 and form the _obf row. The two
		// Gen=2 runs have no Obf field and average to 50, 500 and 5000 under the plain name.
		Files.write(Paths.get("v2_Results/synthGen2_CNF1.txt"), Arrays.asList(
				"Gen=1 Obf=1 filename=1_Stat_1000_50", "CNF stats: Vars = 10. Clauses = 100. Literals = 1000.",
				"Gen=1 Obf=1 filename=1_Stat_1000_50", "CNF stats: Vars = 20. Clauses = 200. Literals = 2000.",
				"Gen=1 Obf=1 filename=1_Stat_1000_50", "CNF stats: Vars = 30. Clauses = 300. Literals = 3000.",
				"Gen=2 filename=1_Stat_1000_50", "CNF stats: Vars = 40. Clauses = 400. Literals = 4000.",
				"Gen=2 filename=1_Stat_1000_50", "CNF stats: Vars = 60. Clauses = 600. Literals = 6000."));
		Files.deleteIfExists(Paths.get("SynthGenV2_CNF.csv"));
		ParseCNF.main(new String[0]);
		List<String> csv = Files.readAllLines(Paths.get("SynthGenV2_CNF.csv"));
		assertTrue(csv.contains("1_Stat_1000_50,50.0,500.0,5000.0"));
		assertTrue(csv.contains("1_Stat_1000_50_obf,20.0,200.0,2000.0"));
	}

	@Test
	public void satAveragesRepeatedRunsAndLeavesAFailedRunOut() throws Exception {
		Files.createDirectories(Paths.get("v2_Results"));
		// The final Gen2 header has no result line after it, standing for a run that failed.
		Files.write(Paths.get("v2_Results/sat_data.txt"), Arrays.asList(
				"Gen1 Obf1 1_Stat_1000_50-RN1280", "iteration=10; keys=32; gates=6; cpu_time=1.0;",
				"Gen1 Obf1 1_Stat_1000_50-RN1280", "iteration=20; keys=32; gates=6; cpu_time=2.0;",
				"Gen1 Obf1 1_Stat_1000_50-RN1280", "iteration=30; keys=32; gates=6; cpu_time=3.0;",
				"Gen2 Obf1 1_Stat_1000_50-RN1280"));
		Files.deleteIfExists(Paths.get("SynthGenV2_SAT_avg_iter.csv"));
		Files.deleteIfExists(Paths.get("SynthGenV2_SAT_avg_time.csv"));
		ParseSATresult.main(new String[0]);
		// All generations, then generations 1 to 10; the failed run in generation 2 is not counted.
		String rest = ",0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0";
		assertTrue(Files.readAllLines(Paths.get("SynthGenV2_SAT_avg_iter.csv")).contains("1_Stat_1000_50,20.0,20.0" + rest));
		assertTrue(Files.readAllLines(Paths.get("SynthGenV2_SAT_avg_time.csv")).contains("1_Stat_1000_50,2.0,2.0" + rest));
	}
}
