/*
 * Moves text files to and from lists of lines: fileReader loads a whole file into memory and
 * fileWriter writes a list back out, one element per line. Neither method throws to its caller;
 * failures are printed instead.
 */
package Analysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ReadWrite {
	public ReadWrite() {
	}
	
	/**
	 * Returns every line of a text file; a missing file gives an empty list.
	 */
	public ArrayList<String> fileReader(String inputFileName) {
		ArrayList<String> lines = new ArrayList<String>();
		File file = new File(inputFileName);
		if (!file.exists()) {
			System.err.println("File " + inputFileName + " does not exist.");
			return lines;
		}
		// A failure partway through still returns the lines read so far, and the reader is closed
		// either way.
		try (BufferedReader buffer = new BufferedReader(new FileReader(file))) {
			String newline = "";
			while ((newline = buffer.readLine()) != null) {
				lines.add(newline);
			}
		} catch (IOException e) {
			System.err.println("IOException error occured in " + inputFileName);
			e.printStackTrace();
		}
		return lines;
	}
	
	public void fileWriter(ArrayList<String> inputList, String outputFileName) {
		// Creates or truncates the file.
		try (PrintWriter writer = new PrintWriter(new File(outputFileName))) {
			for (String line : inputList) {
				writer.println(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
