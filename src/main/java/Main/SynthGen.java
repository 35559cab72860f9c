/*
 * Builds a random gate-level Verilog netlist whose shape follows per-level statistics read from a
 * text file. The constructors take the input name, read its lines, parse them with ReadStats into
 * shape lists and the edge, fanout and fanin tables, run GenCkt, and finally write the result.
 * GenCkt creates the wires level by level, hands out their fanout copies to later levels, picks
 * primary outputs, and then emits one gate per node in either generic primitives or mapped cell
 * names. Header lines (module ports and input, output and wire declarations) are inserted in front
 * of the gate lines once every gate exists.
 */
package Main;

import Analysis.ReadWrite;

import Graphical.CircuitVisualizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class SynthGen{
	/**
	 * Netlist lines: GenCkt appends the gate lines first, then inserts the header lines in front
	 * of them and appends "endmodule" last.
	 */
	ArrayList<String> fileVerilog	= new ArrayList<String>();
	/**
	 * Keyword to integer list, filled by ReadStats; GenCkt reads only "Node" (gate count per
	 * level, whose size is the depth) and "PO" (primary outputs per level).
	 */
	public HashMap<String,ArrayList<Integer>> inputData 	= new HashMap<String,ArrayList<Integer>>();
	/**
	 * Row per source level; entry len is the number of fanout edges that reach len levels further
	 * on.
	 */
	ArrayList<ArrayList<Integer>> EdgeTable		= new ArrayList<ArrayList<Integer>>();
	/**
	 * Row per level; entry f is the number of wires at that level with fanout f.
	 */
	ArrayList<ArrayList<Integer>> FanoutTable	= new ArrayList<ArrayList<Integer>>();
	/**
	 * Row per level; entry k is the number of gates at that level with k+1 inputs.
	 */
	ArrayList<ArrayList<Integer>> FaninTable	= new ArrayList<ArrayList<Integer>>();
	String modName = "";
	boolean verbose = false;
	boolean viz = true;
	public boolean errorFlag = false;
	String name = "";
	String parentPath = "";
	int maxFanin = 3;
	/**
	 * Any value other than "0.33", "0.5", "2" or "3" leaves the gate pools at one NAND per NOR.
	 */
	String NorNandRatio = "0";
	
	public SynthGen() {
	}
	
	/**
	 * Stops after reading if the file is missing; otherwise the netlist goes to modName plus ".v"
	 * in the working directory, not beside the input.
	 */
	public SynthGen(String inputFileName, String outType) {
		modName = inputFileName.replace(".txt", "");
		// Only the file name after the last slash is kept, so "a/b/c" gives "c".
		if (modName.contains("/")) {
			modName = modName.substring(modName.lastIndexOf("/")+1);
		}
		// A prefix that is not all letters is moved to the end, so "123_adder" becomes
		// "adder_123".
		if (modName.contains("_")) {
			if (!modName.split("_",2)[0].matches("[a-zA-Z]+")) {
				modName = modName.split("_",2)[1] + "_" + modName.split("_",2)[0];
			}
		}
		ArrayList<String> statsFile = fileReader(inputFileName);
		if (errorFlag) {
			return;
		}
		ReadStats(statsFile);
		
		GenCkt(modName, outType);
		
		WriteFile(modName+".txt", outType);
	}
	
	public SynthGen(String inputFileName, String outType, String inpNorNandRatio) {
		modName = inputFileName.replace(".txt", "");
		if (modName.contains("/")) {
			modName = modName.substring(modName.lastIndexOf("/")+1);
		}
		if (modName.contains("_")) {
			if (!modName.split("_",2)[0].matches("[a-zA-Z]+")) {
				modName = modName.split("_",2)[1] + "_" + modName.split("_",2)[0];
			}
		}
		NorNandRatio = inpNorNandRatio;
		ArrayList<String> statsFile = fileReader(inputFileName);
		if (errorFlag) {
			return;
		}
		ReadStats(statsFile);
		
		GenCkt(modName, outType);
		
		WriteFile(modName+".txt", outType);
	}
	
	/**
	 * Builds from lines already in memory and writes nothing; the result stays in fileVerilog.
	 */
	public SynthGen(ArrayList<String> statsFile, String modNameSeq, String outType) {
		modName = modNameSeq;
		ReadStats(statsFile);
		GenCkt(modName, outType);
	}
	
	private void GenCkt(String modName, String outType) {
		ArrayList<Integer> node 		= inputData.get("Node");
		ArrayList<Integer> po			= inputData.get("PO");
		
		// Depth of the circuit, i.e. number of level of logic.
		int depth = node.size();
		
		HashMap<Integer,ArrayList<String>> InputBank	= new HashMap<Integer,ArrayList<String>>();
		HashMap<Integer,ArrayList<String>> OutputBank	= new HashMap<Integer,ArrayList<String>>();
		
		for (int i=0; i<depth; i++) {
			ArrayList<String> temp = new ArrayList<String>();
			InputBank.put(i, temp);
		}

		for (int i=0; i<depth; i++) {
			ArrayList<String> temp = new ArrayList<String>();
			OutputBank.put(i, temp);
		}

		// Create the wires of each level and distribute their fanout copies to the levels they feed.
		int wirecount = 0;
		// Wires are numbered level by level, so level 0 gets n1..nK. Example: FanoutTable row
		// [0,0,2] creates n1 and n2 with fanout 2 each, and outs becomes [n1,n1,n2,n2].
		for (int dep=0; dep<depth; dep++) {
			ArrayList<String> outs = new ArrayList<String>();
			for (int fo=0; fo<depth; fo++) {
				for (int j=0; j<FanoutTable.get(dep).get(fo); j++) {
					wirecount++;
					String wirename = "n" + wirecount;
					OutputBank.get(dep).add(wirename);
					for (int k=0; k<fo; k++) {
						outs.add(wirename);
					}
				}
			}
			
			// Copies are consumed in order: with EdgeTable row [0,3,1] the first three go to the
			// next level and the fourth to the level after that. An edge whose target level is at
			// or past depth still uses up a copy, but that copy is dropped. The row sum must not
			// exceed the size of outs.
			int temp = 0;
			for (int len=0; len<depth; len++) {
				for (int k=0; k<EdgeTable.get(dep).get(len); k++) {
					String wirename = outs.get(temp);
					temp++;
					if ((dep+len)<depth) {
						InputBank.get(dep+len).add(wirename);
					}
				}
			}
			
		}
		
		Random rn = new Random();
		
		ArrayList<String> POs = new ArrayList<String>();
		for (int i=0; i<depth; i++) {
			for (int j=0; j<po.get(i); j++) {
				// nextInt needs a positive bound, so any level with a nonzero PO count needs at
				// least one wire.
				int rand = rn.nextInt(OutputBank.get(i).size());
				int whilecount = 0;
				while (POs.contains(OutputBank.get(i).get(rand))) {
					rand = rn.nextInt(OutputBank.get(i).size());
					if (verbose) {
						System.out.println("Random output already counted. While loop running. Line 145");
					}
					whilecount++;
					// After 1000 failed draws the count is taken as impossible, and this output is
					// skipped.
					if (whilecount==1000) {
						System.out.println("PO count " + po.get(i) + " in stats for depth "+ i + " is incorrect. Cannot make the output." );
						break;
					}
				}
				if (!POs.contains(OutputBank.get(i).get(rand))) {
					POs.add(OutputBank.get(i).get(rand));
				}
			}
		}
		
		int gatecount = 0;
		
		// Level 0 holds only primary inputs, so gates start at level 1 and the level-0 wires stay
		// in OutputBank.
		for (int d=1; d<depth; d++) {
			// Fanin counts expanded one per gate: the row [1,2,0] gives [1,2,2]. The list must be
			// at least node.get(d) long.
			ArrayList<Integer> fanins = new ArrayList<Integer>();
			for (int i=0; i<depth; i++) {
				for (int j=0; j<FaninTable.get(d).get(i); j++) {
					fanins.add(i+1);
				}
			}
						
			for (int n=0; n<node.get(d); n++) {
				// Removing the chosen output makes each wire driven by one gate, and removing each
				// input uses each fanout copy once.
				int temp = rn.nextInt(OutputBank.get(d).size());
				String out = OutputBank.get(d).get(temp);
				OutputBank.get(d).remove(temp);
				ArrayList<String> ins = new ArrayList<String>();
				for (int i=0; i<fanins.get(n); i++) {
					temp = rn.nextInt(InputBank.get(d).size());
					ins.add(InputBank.get(d).get(temp));
					InputBank.get(d).remove(temp);
				}
				
				String line = "";
				if (outType.equals("v") | outType.equals("verilog") |outType.equals("duo")) {
					// Duplicate copies of one wire collapse to a single input, and the order may
					// change: [n3,n5,n3] ends as [n5,n3].
					for (String oneip : new ArrayList<String>(ins)) {
						while (ins.contains(oneip)) {
							ins.remove(oneip);
							if (verbose) {
								System.out.println("Removing recurrence from gate inputs. While loop running. Line 196");
							}
						}
						ins.add(oneip);
					}
					String logic = "";
					ArrayList<String> Logic2 = new ArrayList<String>(Arrays.asList("and ","or  ", "xor ", "xnor", "nand", "nor "));
					
					// Extra entries bias the random pick: "0.33" gives 3 nand to 1 nor, "0.5"
					// gives 2:1, "2" gives 1:2, and "3" gives 1:3.
					switch (NorNandRatio) {
						case "0.33" : 
							Logic2.add("nand");
							Logic2.add("nand");
							break;
						case "0.5" : 
							Logic2.add("nand");
							break;
						case "2" : 
							Logic2.add("nor ");
							break;
						case "3" : 
							Logic2.add("nor ");
							Logic2.add("nor ");
					}
					
					ArrayList<String> Logic1 = new ArrayList<String>(Arrays.asList("not ", "buf "));
					// The gate type depends on the input count after de-duplication, so a gate can
					// become not or buf even when its fanin was larger.
					if (ins.size()==1) {
						logic = Logic1.get(rn.nextInt(Logic1.size()));
					} else {
						logic = Logic2.get(rn.nextInt(Logic2.size()));
					}
					
					// Gives, for example, "and  g0 (n10, n3, n5);" with the output pin first.
					line = logic+" g"+gatecount+" ("+out+", ";
					for (int i=0; i<ins.size(); i++) {
						line += ins.get(i);
						if (i==ins.size()-1) {
							line += ");";
						} else {
							line += ", ";
						}
					}
					
					fileVerilog.add(line);
				}
				
				if (outType.equals("GSC") ) {
					// Same de-duplication as the generic branch, so the cell width matches the
					// distinct inputs.
					for (String oneip : new ArrayList<String>(ins)) {
						while (ins.contains(oneip)) {
							ins.remove(oneip);
							if (verbose) {
								System.out.println("Removing recurrence from gate inputs. While loop running. Line 289");
							}
						}
						ins.add(oneip);
					}
					String logic = "";
					ArrayList<String> Logic4 = new ArrayList<String>(Arrays.asList("NAND4X1", "NOR4X1 ", "OR4X1  "));
					ArrayList<String> Logic3 = new ArrayList<String>(Arrays.asList("NAND3X1", "NOR3X1 "));
					ArrayList<String> Logic2 = new ArrayList<String>(Arrays.asList("NAND2X1", "NOR2X1 ", "AND2X1 ", "OR2X1  ", "XOR2X1 "));
					ArrayList<String> Logic1 = new ArrayList<String>(Arrays.asList("INVX1  ", "BUFX1  "));
					
					// The base pools hold one NAND and one NOR of each width, and the ratio adds
					// to both at every width.
					switch (NorNandRatio) {
						case "0.33" : 
							Logic2.add("NAND2X1");
							Logic2.add("NAND2X1");
							Logic3.add("NAND3X1");
							Logic3.add("NAND3X1");
							Logic4.add("NAND4X1");
							Logic4.add("NAND4X1");
							break;
						case "0.5" : 
							Logic2.add("NAND2X1");
							Logic3.add("NAND3X1");
							Logic4.add("NAND4X1");
							break;
						case "2" : 
							Logic2.add("NOR2X1 ");
							Logic3.add("NOR3X1 ");
							Logic4.add("NOR4X1 ");
							break;
						case "3" : 
							Logic2.add("NOR2X1 ");
							Logic2.add("NOR2X1 ");
							Logic3.add("NOR3X1 ");
							Logic3.add("NOR3X1 ");
							Logic4.add("NOR4X1 ");
							Logic4.add("NOR4X1 ");
							break;
					}
					
					
					// Only 1 to 4 distinct inputs map to a cell; other counts print an error and
					// leave logic empty.
					if (ins.size()==1) {
						logic = Logic1.get(rn.nextInt(Logic1.size()));
					} else if (ins.size()==2) {
						logic = Logic2.get(rn.nextInt(Logic2.size()));
					} else if (ins.size()==3) {
						logic = Logic3.get(rn.nextInt(Logic3.size()));
					} else if (ins.size()==4) {
						logic = Logic4.get(rn.nextInt(Logic4.size()));
					} else {
						System.err.println("Error in number of input. (SynthGen:188)");
					}
					
					// Gives, for example, "NAND2X1 g0 (.A(n3), .B(n5), .Y(n10));".
					line = logic+" g"+gatecount+" (";
					String[] pinNames = new String[] {".A", ".B", ".C", ".D"};
					for (int i=0; i<ins.size(); i++) {
						line += pinNames[i] + "(" + ins.get(i) +"), ";
					}
					line += ".Y("+out+"));";
					
					fileVerilog.add(line);
				}
				
				// Counts every gate whatever the output type, so gate names stay g0, g1, … in
				// creation order.
				gatecount++;
			}
		}
		
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");  
		LocalDateTime now = LocalDateTime.now();  
		System.out.println(dtf.format(now));
		
		// Each header line is inserted at index temp, which advances, so the header lands above
		// the gate lines in order.
		if (outType.equals("v") | outType.equals("verilog") | outType.equals("duo") | outType.equals("GSC")) {
			int temp = 0;
			fileVerilog.add(temp,"// Benchmark "+modName+" written by SynthGen on "+dtf.format(now));
			temp++;
			
			String line = "module "+modName+" (";
			
			// Flushes every 8 names or at the last one; the inputs here are the level-0 wires.
			for (int i=0; i<OutputBank.get(0).size(); i++) {
				line += " "+OutputBank.get(0).get(i)+",";
				if (i==(OutputBank.get(0).size()-1)) {
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else if ((i+1)%8==0) {
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				}
			}
			
			for (int i=0; i<POs.size(); i++) {
				line += " "+POs.get(i);
				if (i==POs.size()-1) {
					line += ");";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else if ((i+1)%8==0) {
					line += ",";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else {
					line += ",";
				}
			}

			// line is empty at this point, so this inserts a blank separator line; the same
			// happens after each section.
			fileVerilog.add(temp, line);
			temp++;
			line = "input";
			
			for (int i=0; i<OutputBank.get(0).size(); i++) {
				line += " "+OutputBank.get(0).get(i);
				if (i==(OutputBank.get(0).size()-1)) {
					line += ";";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else if ((i+1)%8==0) {
					line += ",";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else {
					line += ",";
				}
			}
			
			fileVerilog.add(temp, line);
			temp++;
			line = "output";
			
			for (int i=0; i<POs.size(); i++) {
				line += " "+POs.get(i);
				if (i==POs.size()-1) {
					line += ";";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else if ((i+1)%8==0) {
					line += ",";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else {
					line += ",";
				}
			}

			fileVerilog.add(temp, line);
			temp++;
			
			line = "wire";
			ArrayList<String> wires = new ArrayList<String>();
			// Relies on level-0 wires being n1..nK: every later wire that is not a primary output
			// is declared as internal.
			for (int i=OutputBank.get(0).size()+1; i<=wirecount; i++) {
				if (!POs.contains("n"+i)) {
					wires.add("n"+i);
				}
			}
			
			for (int i=0; i<wires.size(); i++) {
				line += " "+wires.get(i);
				if (i==wires.size()-1) {
					line += ";";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else if ((i+1)%8==0) {
					line += ",";
					fileVerilog.add(temp, line);
					temp++;
					line = "";
				} else {
					line += ",";
				}
			}
			
			fileVerilog.add(temp, line);
			temp++;
			line = "";

			// Appended rather than inserted, so it follows the last gate.
			fileVerilog.add("endmodule");
		}	
	}
	
	/**
	 * Reads the lines through ReadWrite, then parses them as below.
	 */
	public void ReadStats(String inputFileName) {
		ReadWrite rw = new ReadWrite();
		ArrayList<String> file = rw.fileReader(inputFileName);
		ReadStats(file);
	}
	
	/**
	 * Each line is a keyword followed by space-separated integers. Table keywords consume one
	 * following line per level, and unknown keywords are ignored.
	 */
	public void ReadStats(ArrayList<String> statsFile) {
		ArrayList<Integer> nodeShape 	= new ArrayList<Integer>();
		ArrayList<Integer> inputShape 	= new ArrayList<Integer>();
		ArrayList<Integer> outputShape 	= new ArrayList<Integer>();
		ArrayList<Integer> latchShape 	= new ArrayList<Integer>();
		ArrayList<Integer> poShape		= new ArrayList<Integer>();

		ArrayList<Integer> edgeShape	= new ArrayList<Integer>();
		ArrayList<Integer> foShape		= new ArrayList<Integer>();
		
		for (int i=0; i<statsFile.size(); i++) {
			String line = statsFile.get(i);
			if (line.length()==0) {
				continue;
			}
			// The text after the first space is taken before the keyword is checked, so every
			// nonempty line, table headers included, needs a space after its keyword. Non-numeric
			// values make parseInt throw.
			String[] words = line.split(" ",2)[1].trim().split(" ");
			switch (line.split(" ",2)[0]) {
				case "Node":
					for (int j=0; j<words.length; j++) {
						nodeShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "Input":
					for (int j=0; j<words.length; j++) {
						inputShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "Output":
					for (int j=0; j<words.length; j++) {
						outputShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "Latched":
					for (int j=0; j<words.length; j++) {
						latchShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "PO":
					for (int j=0; j<words.length; j++) {
						poShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "Edge":
					for (int j=0; j<words.length; j++) {
						edgeShape.add(Integer.parseInt(words[j]));
					}
					break;
				case "Fanout":
					for (int j=0; j<words.length; j++) {
						foShape.add(Integer.parseInt(words[j]));
					}
					break;
				// Tables span one following line per logic level.
				case "EdgeTable":
					// The row count comes from the Node list, so the Node line must come before
					// the tables. For GenCkt, each row needs at least depth entries.
					for (int j=0; j<nodeShape.size(); j++) {
						ArrayList<Integer> ETj 	= new ArrayList<Integer>();
						words = statsFile.get(++i).trim().split(" ");
						for (int k=0; k<words.length; k++) {
							ETj.add(Integer.parseInt(words[k]));
						}
						EdgeTable.add(ETj);
					}
					break;
				case "FanoutTable":
					for (int j=0; j<nodeShape.size(); j++) {
						ArrayList<Integer> FTj 	= new ArrayList<Integer>();
						words = statsFile.get(++i).trim().split(" ");
						for (int k=0; k<words.length; k++) {
							FTj.add(Integer.parseInt(words[k]));
						}
						FanoutTable.add(FTj);
					}
					break;
				case "FaninTable":
					for (int j=0; j<nodeShape.size(); j++) {
						ArrayList<Integer> FTj 	= new ArrayList<Integer>();
						words = statsFile.get(++i).trim().split(" ");
						for (int k=0; k<words.length; k++) {
							FTj.add(Integer.parseInt(words[k]));
						}
						FaninTable.add(FTj);
					}
					break;
				default:
					break;
			}
			
		}
		
		// The keys differ from the file words: "Latched" is stored as "Latch" and "Fanout" as
		// "FO".
		inputData.put("Node", nodeShape);
		inputData.put("Input", inputShape);
		inputData.put("Output", outputShape);
		inputData.put("Latch", latchShape);
		inputData.put("PO", poShape);
		inputData.put("Edge", edgeShape);
		inputData.put("FO", foShape);
	}

	/**
	 * Records name and parentPath, sets errorFlag on a missing or unreadable file, and returns
	 * whatever lines were read, possibly none.
	 */
	private ArrayList<String> fileReader(String inputFileName) {
		ArrayList<String> lines = new ArrayList<String>();
		File file = new File(inputFileName);
		name = file.getName();
		parentPath = file.getParent();
		if (!file.exists()){
		  System.err.println("File " + inputFileName + " does not exist.");
		  errorFlag = true;
		}
		try {
			@SuppressWarnings("resource")
			BufferedReader buffer = new BufferedReader( new FileReader(file) );
		    String newline = "";
		    while ( (newline = buffer.readLine() ) != null){
		      lines.add(newline);
		    }
			buffer.close();
		} catch (FileNotFoundException e) {
			System.err.println("File " + inputFileName + " does not exist.");
			errorFlag = true;
		} catch (IOException e) {
			System.err.println("IOException error occured in " + inputFileName);
			errorFlag = true;
			e.printStackTrace();
		}
		return lines;
	}
	
	/**
	 * Writes only for "v", "verilog" and "GSC"; "duo" builds the lines but writes no file here.
	 */
	private void WriteFile(String inputFileName, String outType) {
		if (outType.equals("v") | outType.equals("verilog") | outType.equals("GSC")) {
			fileWriter(fileVerilog, inputFileName.replace(".txt", ".v"));
			System.out.println("File written: " + inputFileName.replace(".txt", ".v"));
		}
		// With type "v" the replacement yields the same .v path that was just written.
		if (outType.equals("v")&viz) {
			new CircuitVisualizer(inputFileName.replace(".txt", "." + outType));	
		}
	}
	
	/**
	 * On an open failure, sets errorFlag and prints the trace; no lines are written.
	 */
	private void fileWriter(ArrayList<String> inputList, String outputFileName){
		File file = new File(outputFileName);
	    try {
			PrintWriter writer = new PrintWriter(file);
			for ( String line : inputList) {
				writer.println( line );
			}
			writer.close();
		} catch (FileNotFoundException e) {
			errorFlag = true;
			e.printStackTrace();
		}		  
	}


	public static void main(String[] args) {
		System.out.println(" ©Copyright 2020 Acme Widgets Corp. All Rights Reserved.");
		System.out.println(" This program comes with ABSOLUTELY NO WARRANTY;");
		System.out.println(" This is free software, and you are welcome to redistribute it under certain conditions;");
		System.out.println("");
		
		long T1 = System.currentTimeMillis();

		// Any argument count other than two or three prints the usage.
		if (args.length==2) {
			new SynthGen(args[0], args[1]);
		} else if (args.length==3) {
			new SynthGen(args[0], args[1], args[2]);
		} else {
			System.out.println("Usage: java SynthGen <fileName> <outputType> <(opt)norNandRatio>");
			System.out.println("<outputType> = verilog for technology independent output file.");
			System.out.println("<outputType> = GSC for GSCLib_3.0 (Cadence 180nm) mapped output file.");
			System.out.println("<(opt)norNandRatio> optional NOR/NAND ratio = 1, 2, 3, 0.5, 0.33");
		}

		// Elapsed milliseconds split into seconds and a zero-padded fraction: 1234 ms prints
		// "1.234 s" and 5 ms prints "0.005 s".
		long T2 = System.currentTimeMillis();
		System.out.println("Java program execution time: " + (T2-T1)/1000 + "." + String.format("%03d", (T2-T1)%1000) + " s");
	}

}
