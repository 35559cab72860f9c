/*
 * Measures where a per-level node count list peaks and how spread it is, printing the peak index
 * over the last index and the standard deviation of levels 1 onward over the peak count. The
 * constructor does all the work, and main passes it the first argument. A name containing ".txt"
 * is read through SynthGen's "Node" entry. Otherwise a ".stats" name is parsed directly, and its
 * gate, edge, depth, PI and PO counts are printed too.
 */
package Metric;

import Analysis.ReadWrite;

import Main.SynthGen;

import java.util.ArrayList;

public class DistPeakSD {
	//Calculate Normalized peak index and Standard Deviation of the graph with specific #gates and #edges using SynthGen
	//0: Input 1:NodeDistribution file .txt 2: .stat file
	public DistPeakSD() {
		
	}
	//use .txt or .stats file as input
	public DistPeakSD(String inputFileName) {
		int peakIndex=0;
		double SD=0;
		ReadWrite rw = new ReadWrite();
			
		if(inputFileName.contains(".txt")) {
			SynthGen syn = new SynthGen();
			syn.ReadStats(inputFileName);
			ArrayList<Integer> NodeDist = syn.inputData.get("Node");//node(level) distribution
			peakIndex = getPeakIndex(NodeDist);
			// For counts 5,2,8,4,6 the peak is index 2, giving 2/4 = 0.5; levels 1 to 4 have mean
			// 5 and SD sqrt(20/4) ≈ 2.236, so the normalized SD is 2.236/8 ≈ 0.2795.
			double normaIndex = (double)peakIndex/(NodeDist.size()-1);
			SD=getStdDev(NodeDist);
			double normaSD = SD/NodeDist.get(peakIndex);
			System.out.println(inputFileName+" : Normalized peak index = "+String.format("%.04f",normaIndex)
								+" , Normalized SD = "+String.format("%.04f",normaSD));
		}else if(inputFileName.contains(".stats")) {
			ArrayList<String> statfile = rw.fileReader(inputFileName);
			//node distribution is listed inside parentheses on line index 31
			String[] Nodes = statfile.get(31).split("\\(", 2)[1].split("\\)", 2)[0].trim().split(" ");
			ArrayList<Integer> NodeDist = new ArrayList<Integer>();
			for(int i=0;i<Nodes.length;i++) {
				NodeDist.add(i, Integer.parseInt(Nodes[i]));
			}
			peakIndex = getPeakIndex(NodeDist);
			double normaIndex = (double)peakIndex/(NodeDist.size()-1);
			SD=getStdDev(NodeDist);
			double normaSD = SD/NodeDist.get(peakIndex);
			int gate = Integer.parseInt(statfile.get(2).split(":", 2)[1].trim());
			int edge = Integer.parseInt(statfile.get(3).split(":", 2)[1].trim());
			int depth = Integer.parseInt(statfile.get(4).split(":", 2)[1].trim());
			int pi = Integer.parseInt(statfile.get(5).split(":", 2)[1].trim());
			int po = Integer.parseInt(statfile.get(6).split(":", 2)[1].trim());
			System.out.print(inputFileName+" : Gate = "+gate+", Edge = "+edge+", Depth = "+depth+", PI = "+pi+", PO = "+po);
			System.out.println(", Normalized peak index = "+String.format("%.04f",normaIndex)
								+" , Normalized SD = "+String.format("%.04f",normaSD));	
		}
	}
	
	/**
	 * Ties keep the first index because the test is strict; if no level past 0 is positive, index
	 * 0 is returned.
	 */
	private int getPeakIndex(ArrayList<Integer> nodeDist) {
		//find largest number, skipping index 0
		int index=0;
		int max=0;
		for(int i=1;i<nodeDist.size();i++) {
			if(nodeDist.get(i)>max) {
				max = nodeDist.get(i);
				index = i;
			}
		}
		return index;
	}

	/**
	 * With only level 0 present both divisions are 0/0, so the result is NaN.
	 */
	private double getStdDev(ArrayList<Integer> nodeDist) {
		//exclude lv0
		double sum=0;
		double sumOfSquares = 0;
		int depth = nodeDist.size();
		for(int i=1;i<depth;i++) {
			sum+=nodeDist.get(i);
		}
		
		double mean = sum/(depth-1);
		for(int i=1;i<depth;i++) {
			sumOfSquares+=Math.pow(nodeDist.get(i)-mean, 2);
		}
		return Math.sqrt(sumOfSquares/(depth-1));
	}
	
	public static void main(String[] args) {
		if(args.length>0) {
			//0: full input name
			new DistPeakSD(args[0]);
		}
	}
}
