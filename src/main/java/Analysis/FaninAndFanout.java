package Analysis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaninAndFanout {
	/**
	 * Reads a GSC netlist such as "NAND2X1 g3 (.A(n4), .B(n7), .Y(n8));", where .Y is the output
	 * and every other pin an input, and prints how many gates have each fanin and how many nets
	 * have each fanout. A primary input or gate output that drives no gate has fanout 0.
	 */
	public FaninAndFanout(ArrayList<String> verilog) {
		// Keyed and iterated in ascending fanin order, so the printout is sorted.
		TreeMap<Integer,Integer> faninDist = new TreeMap<Integer,Integer>();
		LinkedHashMap<String,Integer> fanout = new LinkedHashMap<String,Integer>();
		Pattern pin = Pattern.compile("\\.(\\w+)\\((\\w+)\\)");
		boolean inInputs = false;
		for (String line : verilog) {
			// The input declaration may span several lines up to its semicolon.
			if (line.startsWith("input")) {
				inInputs = true;
			}
			if (inInputs) {
				for (String net : line.replace("input", "").replace(";", "").split(",")) {
					if (!net.trim().isEmpty()) {
						fanout.putIfAbsent(net.trim(), 0);
					}
				}
				// Input mode lasts until the line holding the semicolon, so continuation lines are
				// read as more input nets.
				inInputs = !line.contains(";");
				continue;
			}
			// Only mapped gate lines carry a .Y pin; module, output, wire and endmodule lines are
			// skipped.
			if (!line.contains(".Y(")) {
				continue;
			}
			int fanin = 0;
			Matcher m = pin.matcher(line);
			while (m.find()) {
				if (m.group(1).equals("Y")) {
					// putIfAbsent keeps any count already gathered when the net fed a gate listed
					// earlier; a driven net that feeds nothing stays 0.
					fanout.putIfAbsent(m.group(2), 0);
				} else {
					fanin++;
					// Counts per pin, so a net wired to two pins of one gate adds 2.
					fanout.merge(m.group(2), 1, Integer::sum);
				}
			}
			// A gate with no input pins counts under fanin 0.
			faninDist.merge(fanin, 1, Integer::sum);
		}
		TreeMap<Integer,Integer> fanoutDist = new TreeMap<Integer,Integer>();
		for (int fo : fanout.values()) {
			fanoutDist.merge(fo, 1, Integer::sum);
		}
		System.out.println("Fanin distribution (fanin : gates)");
		for (Map.Entry<Integer,Integer> e : faninDist.entrySet()) {
			System.out.println(e.getKey() + " : " + e.getValue());
		}
		System.out.println("Fanout distribution (fanout : nets)");
		for (Map.Entry<Integer,Integer> e : fanoutDist.entrySet()) {
			System.out.println(e.getKey() + " : " + e.getValue());
		}
	}
}
