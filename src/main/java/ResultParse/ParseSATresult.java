package ResultParse;

import Analysis.ReadWrite;

import java.util.ArrayList;
import java.util.Arrays;

public class ParseSATresult {
	public ArrayList<String> iter_file = new ArrayList<String>();
	public ArrayList<String> time_file = new ArrayList<String>();
	public int numOfGen = 10;
	public int numOfObf = 10;
	public ParseSATresult() {
		Set1FileList fl = new Set1FileList();
		ArrayList<String> fileList = fl.cktList;
		ReadWrite rw = new ReadWrite();
		ArrayList<String> satData = rw.fileReader("v2_Results/sat_data.txt");
		//each obfuscated file and the runtime of this file
		int [][][]iter_all = new int[fileList.size()][numOfGen][numOfObf];
		// Counts earlier entries for a cell, used as the weight in the running average.
		int [][][]repeatIndicator = new int[fileList.size()][numOfGen][numOfObf];//in order to get average time
		float [][][]time_all = new float[fileList.size()][numOfGen][numOfObf];
		
		for(int i=0;i<satData.size();i++) {
			if(satData.get(i).contains("Gen")) {
				int gen = Integer.parseInt(satData.get(i).split(" ", 3)[0].replace("Gen", ""));
				int obf = Integer.parseInt(satData.get(i).split(" ", 3)[1].replace("Obf", ""));
				//Gen Obf filename
				//time iter
				String f = satData.get(i).split(" ", 3)[2].replace("-RN1280", "");
				if(fileList.contains(f)) {
					// A result line is any next line without "Gen"; when the header is last or the
					// next line starts another header, the run is recorded as 0 iterations and 0
					// time.
					if((i!=satData.size()-1)&&!(satData.get(i+1).contains("Gen"))) {//if search key finishes with time and iterations
						//next line : time and iterations
						int thisIter = Integer.parseInt(satData.get(i+1).split(" ", 2)[0].split("iteration=", 2)[1].replace(";", ""));
						// The cpu time is read from the fourth space-separated token as
						// "cpu_time=<t>;".
						float thisTime = Float.parseFloat(satData.get(i+1).split(" ", 5)[3].split("cpu_time=", 2)[1].replace(";", ""));
						// Every entry raises the count, so each later entry is averaged with all
						// the earlier ones. Iterations average with integer truncation.
						if(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]==0) {
							iter_all[fileList.indexOf(f)][gen-1][obf-1] = thisIter;
							time_all[fileList.indexOf(f)][gen-1][obf-1] = thisTime;
						}else {
							//average with earlier entries of the same run
							iter_all[fileList.indexOf(f)][gen-1][obf-1] = (iter_all[fileList.indexOf(f)][gen-1][obf-1]*repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+thisIter)/(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+1);
							time_all[fileList.indexOf(f)][gen-1][obf-1] = (time_all[fileList.indexOf(f)][gen-1][obf-1]*repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+thisTime)/(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+1);
						}
						repeatIndicator[fileList.indexOf(f)][gen-1][obf-1] =repeatIndicator[fileList.indexOf(f)][gen-1][obf-1] + 1;
					}else {//if search key error which finsihes without time and iterations
						int thisIter = 0;
						float thisTime = 0;
						if(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]==0) {
							iter_all[fileList.indexOf(f)][gen-1][obf-1] = thisIter;
							time_all[fileList.indexOf(f)][gen-1][obf-1] = thisTime;
						}else {
							//average with earlier entries of the same run
							iter_all[fileList.indexOf(f)][gen-1][obf-1] = (iter_all[fileList.indexOf(f)][gen-1][obf-1]*repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+thisIter)/(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+1);
							time_all[fileList.indexOf(f)][gen-1][obf-1] = (time_all[fileList.indexOf(f)][gen-1][obf-1]*repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+thisTime)/(repeatIndicator[fileList.indexOf(f)][gen-1][obf-1]+1);
						}
						repeatIndicator[fileList.indexOf(f)][gen-1][obf-1] =repeatIndicator[fileList.indexOf(f)][gen-1][obf-1] + 1;
					}	
				}
			}
		}//end of first loop for all obfuscated files
		
		for(int f=0;f<fileList.size();f++) {
			float [] iter = new float[numOfGen+1];
			float [] time = new float[numOfGen+1];
			int itersum_gen=0;
			int iternum_gen=0;
			float timesum_gen=0;
			float timenum_gen=0;
			for(int gen=0;gen<numOfGen;gen++) {//get average for each gen first
				int itersum_obf=0;
				int iternum_obf=0;
				float timesum_obf=0;
				float timenum_obf=0;
				for(int obf=0;obf<numOfObf;obf++) {
					// Cells with 0 iterations, including failed runs, are excluded from both the
					// iteration and time means, so time is counted only where iterations are
					// nonzero.
					if(iter_all[f][gen][obf]!=0) {
						iternum_obf++;
						timenum_obf++;
						itersum_obf = itersum_obf + iter_all[f][gen][obf];
						timesum_obf = timesum_obf + time_all[f][gen][obf];
					}
				}
				if(iternum_obf!=0) {
					iter[gen+1] =(float) itersum_obf/iternum_obf;
					time[gen+1]= timesum_obf/timenum_obf;
				}
				itersum_gen = itersum_gen+itersum_obf;
				iternum_gen = iternum_gen+iternum_obf;
				timesum_gen = timesum_gen+timesum_obf;
				timenum_gen = timenum_gen+timenum_obf;
			}
			if(iternum_gen!=0) {	
				iter[0] =(float) itersum_gen/iternum_gen;
				time[0]= timesum_gen/timenum_gen;
			}
			System.out.println(fileList.get(f)+" iter: "+Arrays.toString(iter).replaceAll("\\[", "").replaceAll("\\]",""));
			System.out.println(fileList.get(f)+" time: "+Arrays.toString(time).replaceAll("\\[", "").replaceAll("\\]",""));
			//output file in csv format
			iter_file.add(fileList.get(f)+","+Arrays.toString(iter).replaceAll("\\[", "").replaceAll("\\]","").replace(" ", ""));
			time_file.add(fileList.get(f)+","+Arrays.toString(time).replaceAll("\\[", "").replaceAll("\\]","").replace(" ", ""));
		}
		
		
		rw.fileWriter(iter_file, "SynthGenV2_SAT_avg_iter.csv");
		rw.fileWriter(time_file, "SynthGenV2_SAT_avg_time.csv");
	}
	public static void main(String[] args) {
		new ParseSATresult();
	}
}
