/*
 * Prints the gate, edge, depth, PI and PO counts from a file named on the command line, but only
 * when its name contains ".stats".
 */
package Metric;

import Analysis.ReadWrite;

import java.util.ArrayList;

public class ReadStatData {
	//0: Input circuit name(read stats file)
	public ReadStatData(String inputFileName) {
		ReadWrite rw = new ReadWrite();
		if(inputFileName.contains(".stats")) {
			ArrayList<String> statfile = rw.fileReader(inputFileName);
			// Each count is the integer after the first colon on line indexes 2 to 6; a line
			// without a colon or a number throws.
			int gate = Integer.parseInt(statfile.get(2).split(":", 2)[1].trim());
			int edge = Integer.parseInt(statfile.get(3).split(":", 2)[1].trim());
			int depth = Integer.parseInt(statfile.get(4).split(":", 2)[1].trim());
			int pi = Integer.parseInt(statfile.get(5).split(":", 2)[1].trim());
			int po = Integer.parseInt(statfile.get(6).split(":", 2)[1].trim());
			System.out.println(inputFileName+" : Gate = "+gate+", Edge = "+edge+", Depth = "+depth+", PI = "+pi+", PO = "+po);

		}
	}
	
	public static void main (String[] args) {
		//0: full input name i.e., a.stats
		new ReadStatData(args[0]);
	}
}
