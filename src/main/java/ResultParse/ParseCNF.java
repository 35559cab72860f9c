package ResultParse;

import Analysis.ReadWrite;

import java.util.ArrayList;

public class ParseCNF{
	//File result: Gen Obf Var Clause Literal
	//load in data
	public ArrayList<String> cnf_file = new ArrayList<String>();
	public int numOfGen = 10;
	public int numOfObf = 10;
	public ParseCNF() {	
		Set1FileList fl = new Set1FileList();
		ArrayList<String> fileList = fl.cktList;
		ReadWrite rw = new ReadWrite();
		// Paths are relative to the working directory.
		ArrayList<String> cnfData1 = rw.fileReader("v2_Results/synthGen2_CNF1.txt");
		ArrayList<String> cnfData2 = rw.fileReader("v2_Results/synthGen2_CNF2.txt");
		ArrayList<String> cnfData3 = rw.fileReader("v2_Results/synthGen2_CNF3.txt");
		ArrayList<String> cnfData4 = rw.fileReader("v2_Results/synthGen2_CNF4.txt");
		//merge into one arraylist
		ArrayList<String> cnfData = new ArrayList<String>();
		// Appending keeps each header beside its stats line, but a header that ends one log is
		// checked against the first line of the next.
		cnfData.addAll(cnfData1);
		cnfData.addAll(cnfData2);
		cnfData.addAll(cnfData3);
		cnfData.addAll(cnfData4);
		//obfuscated 
		int [][][]var_obf = new int[fileList.size()][numOfGen][numOfObf];
		int [][][]clause_obf = new int[fileList.size()][numOfGen][numOfObf];
		int [][][]literal_obf = new int[fileList.size()][numOfGen][numOfObf];
		int [][][]rep_obf = new int[fileList.size()][numOfGen][numOfObf];
		
		//original
		int [][]var_org = new int[fileList.size()][numOfGen];
		int [][]clause_org = new int[fileList.size()][numOfGen];
		int [][]literal_org = new int[fileList.size()][numOfGen];
		int [][]rep_org = new int[fileList.size()][numOfGen];
		
		for(int i=0;i<cnfData.size();i++) {
			if(cnfData.get(i).contains("Gen=")&&cnfData.get(i).contains("Obf=")) {
				// The header's first two space-separated tokens give the numbers: "Gen=3 Obf=7
				// filename=ckt1" yields gen 3, obf 7 and circuit ckt1.
				int gen = Integer.parseInt(cnfData.get(i).split(" ", 3)[0].replace("Gen=", ""));
				int obf = Integer.parseInt(cnfData.get(i).split(" ", 3)[1].replace("Obf=", ""));
				//2 lines: gen/obf line contains filename
				String f = cnfData.get(i).split("filename=", 2)[1].trim();
				// A header on the last line, one not followed by a stats line, or one naming a
				// circuit outside the list is skipped and not counted.
				if((i!=cnfData.size()-1)&&(cnfData.get(i+1).contains("CNF stats:"))&&(fileList.contains(f))) {
					// The stats line splits on periods, one count per piece: "CNF stats: Vars =
					// 120. Clauses = 300. Literals = 800." gives 120, 300 and 800.
					int thisVar = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[0].split("Vars =", 2)[1].trim());
					int thisClause = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[1].split("Clauses =", 2)[1].trim());
					int thisLiteral = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[2].split("Literals =", 2)[1].trim());
					// Every entry raises the count, so each later entry is averaged with all the
					// earlier ones: 10, 20 then 30 gives 20. Division is integer, so averages
					// truncate.
					if(rep_obf[fileList.indexOf(f)][gen-1][obf-1]==0) {
						var_obf[fileList.indexOf(f)][gen-1][obf-1] = thisVar;
						clause_obf[fileList.indexOf(f)][gen-1][obf-1] = thisClause;
						literal_obf[fileList.indexOf(f)][gen-1][obf-1] = thisLiteral;
					}else {
						//average with earlier entries of the same run
						var_obf[fileList.indexOf(f)][gen-1][obf-1] = (var_obf[fileList.indexOf(f)][gen-1][obf-1]*rep_obf[fileList.indexOf(f)][gen-1][obf-1]+thisVar)/(rep_obf[fileList.indexOf(f)][gen-1][obf-1]+1);
						clause_obf[fileList.indexOf(f)][gen-1][obf-1] = (clause_obf[fileList.indexOf(f)][gen-1][obf-1]*rep_obf[fileList.indexOf(f)][gen-1][obf-1]+thisClause)/(rep_obf[fileList.indexOf(f)][gen-1][obf-1]+1);
						literal_obf[fileList.indexOf(f)][gen-1][obf-1] = (literal_obf[fileList.indexOf(f)][gen-1][obf-1]*rep_obf[fileList.indexOf(f)][gen-1][obf-1]+thisLiteral)/(rep_obf[fileList.indexOf(f)][gen-1][obf-1]+1);
					}
					rep_obf[fileList.indexOf(f)][gen-1][obf-1] =rep_obf[fileList.indexOf(f)][gen-1][obf-1] + 1;
				}
			}else if(cnfData.get(i).contains("Gen=")&&!cnfData.get(i).contains("Obf=")) {
				// Reached only when "Obf=" is absent, so the first token alone carries the
				// generation.
				int gen = Integer.parseInt(cnfData.get(i).split(" ", 2)[0].replace("Gen=", ""));
				String f = cnfData.get(i).split("filename=", 2)[1].trim();
				if((i!=cnfData.size()-1)&&(cnfData.get(i+1).contains("CNF stats:"))&&(fileList.contains(f))) {
					int thisVar = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[0].split("Vars =", 2)[1].trim());
					int thisClause = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[1].split("Clauses =", 2)[1].trim());
					int thisLiteral = Integer.parseInt(cnfData.get(i+1).split("\\.", 4)[2].split("Literals =", 2)[1].trim());
					if(rep_org[fileList.indexOf(f)][gen-1]==0) {
						var_org[fileList.indexOf(f)][gen-1] = thisVar;
						clause_org[fileList.indexOf(f)][gen-1] = thisClause;
						literal_org[fileList.indexOf(f)][gen-1] = thisLiteral;
					}else {
						var_org[fileList.indexOf(f)][gen-1] = (var_org[fileList.indexOf(f)][gen-1]*rep_org[fileList.indexOf(f)][gen-1]+thisVar)/(rep_org[fileList.indexOf(f)][gen-1]+1);
						clause_org[fileList.indexOf(f)][gen-1] = (clause_org[fileList.indexOf(f)][gen-1]*rep_org[fileList.indexOf(f)][gen-1]+thisClause)/(rep_org[fileList.indexOf(f)][gen-1]+1);
						literal_org[fileList.indexOf(f)][gen-1] = (literal_org[fileList.indexOf(f)][gen-1]*rep_org[fileList.indexOf(f)][gen-1]+thisLiteral)/(rep_org[fileList.indexOf(f)][gen-1]+1);
					}
					rep_org[fileList.indexOf(f)][gen-1] =rep_org[fileList.indexOf(f)][gen-1] + 1;
				}
			}
		}
		//average
		//original circuit
		cnf_file.add("filename,variables,clauses,literals");
		// Only the generations with results (a nonzero variable count) count in the mean.
		for(int f=0;f<fileList.size();f++) {
			float variable =0;
			float clause =0;
			float literal =0;
			int num_gen=0;
			int var_sum_gen=0;
			int cla_sum_gen=0;
			int lit_sum_gen=0;	
			for(int gen=0;gen<numOfGen;gen++) {
				// A slot whose averaged variable count is really 0 looks empty and is left out.
				if(var_org[f][gen]!=0) {
					num_gen++;
					var_sum_gen = var_sum_gen + var_org[f][gen];
					cla_sum_gen = cla_sum_gen + clause_org[f][gen];
					lit_sum_gen = lit_sum_gen + literal_org[f][gen];
				}
			}
			// A circuit with no data still gets a row, with 0.0 in every column.
			if(num_gen!=0) {	
				variable =(float) var_sum_gen/num_gen;
				clause =(float) cla_sum_gen/num_gen;
				literal =(float) lit_sum_gen/num_gen;
			}cnf_file.add(fileList.get(f)+","+variable+","+clause+","+literal);
		}
		
		//average per circuit in every obf/gen file
		for(int f=0;f<fileList.size();f++) {
			// Index g+1 holds generation g's mean over its runs and index 0 holds the overall
			// mean; only index 0 goes into the row.
			float [] variable = new float[numOfGen+1];
			float [] clause = new float[numOfGen+1];
			float [] literal = new float[numOfGen+1];
			int num_gen=0;
			int var_sum_gen=0;
			int cla_sum_gen=0;
			int lit_sum_gen=0;
			for(int gen=0;gen<numOfGen;gen++) {//get average for each gen first
				int num_obf=0;
				int var_sum_obf=0;
				int cla_sum_obf=0;
				int lit_sum_obf=0;
				for(int obf=0;obf<numOfObf;obf++) {
					if(var_obf[f][gen][obf]!=0) {
						num_obf++;
						var_sum_obf = var_sum_obf + var_obf[f][gen][obf];
						cla_sum_obf = cla_sum_obf + clause_obf[f][gen][obf];
						lit_sum_obf = lit_sum_obf + literal_obf[f][gen][obf];
					}
				}
				if(num_obf!=0) {
					variable[gen+1] =(float) var_sum_obf/num_obf;
					clause[gen+1] =(float) cla_sum_obf/num_obf;
					literal[gen+1] =(float) lit_sum_obf/num_obf;
				}
				num_gen = num_gen+num_obf;
				var_sum_gen = var_sum_gen + var_sum_obf;
				cla_sum_gen = cla_sum_gen + cla_sum_obf;
				lit_sum_gen = lit_sum_gen + lit_sum_obf;
			}
			if(num_gen!=0) {	
				variable[0] =(float) var_sum_gen/num_gen;
				clause[0] =(float) cla_sum_gen/num_gen;
				literal[0] =(float) lit_sum_gen/num_gen;
			}cnf_file.add(fileList.get(f)+"_obf,"+variable[0]+","+clause[0]+","+literal[0]);
		}
		// Writes cnf_file to the working directory.
		rw.fileWriter(cnf_file, "SynthGenV2_CNF.csv");
		System.out.println("File written: "+"SynthGenV2_CNF.csv");
	}
	public static void main(String[] args) {
		new ParseCNF();
	}
	
}
