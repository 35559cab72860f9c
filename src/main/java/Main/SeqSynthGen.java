/*
 * Builds a Verilog netlist for a sequential circuit from a text description split into numbered
 * combinational blocks followed by a back-edge table. The constructor passes each block's lines to
 * SynthGen, keeps the generated module and reads its input and output port names. It then uses the
 * back-edge counts to write a top module. That module wires the blocks in a chain through wr nets,
 * places one DFFX1 flip-flop on every block output, and routes the back-edge outputs to earlier
 * block inputs. All of this goes to a .v file next to the input.
 */
package Main;

import Analysis.FaninAndFanout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

public class SeqSynthGen {
    ArrayList<String> fileVerilog = new ArrayList<String>();

    boolean verbose = true;
    boolean viz = true;

    /**
     * Set by fileReader and fileWriter on failure; the constructor stops only when reading failed,
     * while a failed write is just recorded here.
     */
    public boolean errorFlag = false;
    /**
     * Filled by fileReader from the input path.
     */
    String name = "";
    String parentPath = "";
    public SeqSynthGen(){
    }
    public SeqSynthGen(String inputFileName, String outType){
        ArrayList<String> seqFile = new ArrayList<String>();
        ArrayList<String> combBlock = new ArrayList<String>();
        HashMap<String, ArrayList<String>> combVerBlocks = new HashMap<String, ArrayList<String>>();
        ArrayList<String> readFile = fileReader(inputFileName);
        if(errorFlag)
            return;
        int blockNumber = 0;
        // Starts at -1 so that the first block header makes it 0; it indexes blockInputs and
        // blockOutputs and ends as the index of the last block.
        int numBlock = -1;

        // Index of the BackEdges marker line; the back-edge table is read from the lines after it.
        int BEline = 0;
        ArrayList<ArrayList<String>> blockInputs = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> blockOutputs = new ArrayList<ArrayList<String>>();

        for (int i = 0; i < readFile.size(); i++) {
            String readLine = readFile.get(i);
            if(readLine.contains("Seq block")){
                // The header number names the generated module, but later wiring looks modules up
                // as bl0 to bl{numBlock}, so headers must number blocks from 0 in file order.
                blockNumber = Integer.parseInt(readLine.replace("Seq block ", ""));
                numBlock++;
                /*Create a new object for next set of inputs and outputs*/
                blockInputs.add(new ArrayList<String>());
                blockOutputs.add(new ArrayList<String>());
            }else if(readLine.contains("BackEdges")){
                BEline = i;
                break;
            } else{
                System.out.println(blockNumber+" : "+ readLine);
                combBlock.add(readLine);
            }

            // A block is complete when the next line opens another block or the back-edge section;
            // only then are its collected lines synthesized.
            if(i<readFile.size()-1 && (readFile.get(i+1).contains("Seq block") | readFile.get(i+1).contains("BackEdges"))){
                System.out.println("Generate block "+ blockNumber);
                // The generated module text is copied ahead of the top module, so the output file
                // holds every block module plus top.
                SynthGen sg = new SynthGen(combBlock,"bl"+blockNumber,"GSC");
                combVerBlocks.put("bl"+blockNumber, sg.fileVerilog);
                /*Isolate the inputs and outputs of Combinational block*/
                for(int j = 0; j<sg.fileVerilog.size(); j++){
                    String verLine = sg.fileVerilog.get(j);
                    // Port declarations may span several lines, so lines are joined until the
                    // semicolon before splitting on commas; declaration order is kept because
                    // back-edge ports are taken to be the last ones.
                    if(verLine.contains("input")){
                        while(!verLine.contains(";")){
                            j++;
                            verLine+= sg.fileVerilog.get(j);
                        }
                        String[] bl_ins = verLine.replace("input ", "").replace(";","").split(",");
                        for(int k = 0; k<bl_ins.length; k++)
                            blockInputs.get(numBlock).add(bl_ins[k].trim());
                    }
                    if(verLine.contains("output")){
                        while(!verLine.contains(";")){
                            j++;
                            verLine+= sg.fileVerilog.get(j);
                        }
                        String[] bl_outs = verLine.replace("output ", "").replace(";","").split(",");
                        for(int k = 0; k<bl_outs.length;k++)
                            blockOutputs.get(numBlock).add(bl_outs[k].trim());
                    }
                    // Port declarations come before wires, so scanning stops at the first wire
                    // line.
                    if(verLine.contains("wire"))
                        break;
                }
                seqFile.addAll(sg.fileVerilog);
                combBlock = new ArrayList<String>();
            }
        }
        // blI[j] totals the back-edge inputs of block j and blO[i] the back-edge outputs of block
        // i.
        int[] blI = new int[numBlock + 1];
        int[] blO = new int[numBlock + 1];
        /*Read back-edge counts from the lines after the BackEdges marker*/
        int[][] backEdge = new int[numBlock + 1][numBlock + 1];
        for (int i = 0; i <= numBlock; i++) {
            // Each line starts with a label token, followed by numBlock+1 counts; row i, column j
            // is the number of outputs of block i fed back into block j. For example, with two
            // blocks and rows "0 0 0" and "1 2 0", backEdge[1][0] is 2, blI[0] is 2 and blO[1] is
            // 2.
            String[] bes = readFile.get(BEline + i + 1).split(" ");
            for (int j = 0; j <= numBlock; j++) {
                backEdge[i][j] = Integer.parseInt(bes[j + 1]);
                blI[j] += Integer.parseInt(bes[j + 1]);
                blO[i] += Integer.parseInt(bes[j + 1]);
            }
        }

        seqFile.add("");
        /*Prints top module ports*/
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        seqFile.add("// Sequential module top written by SeqSynthGen on " + dtf.format(now));
        String line = "module top (clk, ";
        // Primary inputs are block 0's inputs minus its trailing back-edge inputs, listed eight
        // names to a line.
        for (int j = 0; j < blockInputs.get(0).size() - blI[0]; j++) {
            line += "in" + j + ", ";
            if (j == (blockInputs.get(0).size() - blI[0]) - 1) {
                seqFile.add(line);
                line = " ";
            } else if ((j + 1) % 8 == 0) {
                seqFile.add(line);
                line = " ";
            }
        }
        // Primary outputs are the last block's outputs minus its back-edge outputs; the last name
        // closes the port list.
        for (int j = 0; j < blockOutputs.get(numBlock).size()- blO[numBlock]; j++) {
            line += "out" + j;
            if (j == (blockOutputs.get(numBlock).size() - blO[numBlock]) - 1) {
                line += ");";
                seqFile.add(line);
                line = " ";
            } else {
                line += ", ";
                if ((j + 1) % 8 == 0) {
                    seqFile.add(line);
                    line = " ";
                }
            }
        }
        seqFile.add("");

        /*Print top module inputs and outputs*/
        line = "input clk, ";
        for (int i = 0; i < blockInputs.get(0).size() - blI[0]; i++) {
            line += "in" + i;
            if (i == (blockInputs.get(0).size() - blI[0]) - 1) {
                line += ";";
                seqFile.add(line);
                line = " ";
            } else if ((i+1) % 8 == 0) {
                line += ", ";
                seqFile.add(line);
                line = " ";
            }else {
                line += ", ";
            }
        }

        seqFile.add("");
        line = "output ";
        for (int i = 0; i < blockOutputs.get(numBlock).size()- blO[numBlock]; i++) {
            line += "out" + i;
            if (i == (blockOutputs.get(numBlock).size()-blO[numBlock]) - 1) {
                line += ";";
                seqFile.add(line);
                line = " ";
            } else {
                if ((i+1) % 8 == 0) {
                    line += ", ";
                    seqFile.add(line);
                    line = " ";
                }else {
                    line += ", ";
                }
            }
        }
        seqFile.add("");

        /*Prints wire names*/
        line = "wire ";
        int wireCount=0;
        for(int i = 0; i<=numBlock; i++){
            wireCount+=blockInputs.get(i).size();
            wireCount+=blockOutputs.get(i).size();
        }
        // Every block port gets a wire except block 0's primary inputs. For example, block 0 with
        // 5 inputs (2 back-edge) and 3 outputs and block 1 with 3 inputs and 4 outputs gives
        // 5+3+3+4-3 = 12 wires.
        wireCount = wireCount - blockInputs.get(0).size() + blI[0];
        for(int i = 0; i<wireCount; i++){
        line += "wr" + i;
            if (i==wireCount-1) {
                line += ";";
                seqFile.add(line);
                line = " ";
            } else if((i+1)%10==0){
                line += ", ";
                seqFile.add(line);
                line = " ";
            } else{
                line += ", ";
            }
        }
        seqFile.add("");

        /*Connect each combinational blocks with (input and output) vector*/
        int wr = 0;
        // For each block, the wire names bound to its back-edge inputs, in port order; the
        // flip-flop loop removes them as it connects back edges.
        ArrayList<ArrayList<String>> backEdgeNames = new ArrayList<ArrayList<String>>();
        // Wires are numbered per block in this order: forward inputs (except block 0, which uses
        // in ports), back-edge inputs, then outputs.
        for(int i = 0; i<=numBlock; i++) {/*For each block*/
            backEdgeNames.add(new ArrayList<String>());
            line = "bl"+i+" b"+i+" (";
            for (int j = 0; j < blockInputs.get(i).size() - blI[i]; j++) {/*Inputs of each block*/
                line += "." + blockInputs.get(i).get(j) + "(";
                if(i==0)
                    line += "in" + j;
                else {
                    line += "wr" + wr;
                    wr++;
                }
                line += "), ";
                // A line is written after every five connections and after the last forward input.
                if(((j+1)%5==0) | (j==blockInputs.get(i).size() - blI[i]-1)){
                    seqFile.add(line);
                    line = "";
                }
            }
            for (int j = 0; j < blI[i]; j++) {/*Backedge support*/
                line += "." + blockInputs.get(i).get(blockInputs.get(i).size() - blI[i] + j) + "(";
                line += "wr" + wr;
                backEdgeNames.get(i).add("wr" +wr);
                wr++;
                line += "), ";
                if(((j+1)%5==0) | (j==blI[i]-1)){
                    seqFile.add(line);
                    line = "";
                }
            }
            for (int j = 0; j < blockOutputs.get(i).size(); j++) {/*Outputs of each block*/
                line += "." + blockOutputs.get(i).get(j) + "(";
                line += "wr" + wr;
                wr++;
                if (j == (blockOutputs.get(i).size() - 1)) {
                    line += "));";
                    seqFile.add(line);
                    line = "";
                } else{
                    if ((j + 1) % 5 == 0) {
                        line += "), ";
                        seqFile.add(line);
                        line = "";
                    }else{
                        line += "), ";
                    }
                }
            }
            seqFile.add("");
        }

        /*Run fanin and fanout analysis on each combinational block*/
        for (int i = 0; i <= numBlock; i++) {
            // Each object is built and not kept, so only its constructor's work on each block's
            // Verilog has effect.
            new FaninAndFanout(combVerBlocks.get("bl" + i));
        }

        /*Map each flipflops from combinational blocks according to internal back edge parameter*/
        int ffcount = 0;
        // wr1 walks the output wires of the current block, which feed the flip-flop D pins; wr2
        // walks the forward input wires of the next block, which take the Q pins.
        int wr1 = 0;
        int wr2 = 0;
        for(int i = 0; i<=numBlock; i++){/*Repeats for each block*/
            wr1+=  blI[i];
            // This assumes block i's non-back-edge outputs match block i+1's forward inputs in
            // number, because both ranges are counted from the same wire sequence.
            wr2 = wr1+blockOutputs.get(i).size();
            for(int j = 0; j< blockOutputs.get(i).size(); j++){
                line = "DFFX1 ff" + ffcount +" (.CK(clk), .D(";
                ffcount++;
                line += "wr"+wr1;/*Input - First wire bank*/
                wr1++;
                line+="), .Q(";
                // The last blO[i] outputs are back-edge outputs. Each one drives the first unused
                // back-edge wire of the lowest-numbered block with a remaining count, so with
                // backEdge[1] = {2,0} the two go to block 0's first and second back-edge wires.
                if(j>=blockOutputs.get(i).size() - blO[i]){
                    /*If back edge has to be connected*/
                    for(int j2 = 0; j2<backEdge[i].length; j2++){
                        if(backEdge[i][j2]>0){
                            line += backEdgeNames.get(j2).get(0);
                            backEdgeNames.get(j2).remove(0);
                            backEdge[i][j2]=backEdge[i][j2]-1;
                            break;
                        }
                    }
                }else if(i!=numBlock) {/*If output is not from the last block*/
                    line += "wr" + wr2;/*Output - Second wire bank*/
                    wr2++;
                }else/*Connect to a primary output*/
                    line += "out"+j;
                line+="));";
                seqFile.add(line);
            }
            seqFile.add("");
            // Setting wr1 to the end of the consumed forward inputs puts it at the next block's
            // back-edge inputs, which the next round skips by adding blI.
            wr1=wr2;
        }

        seqFile.add("endmodule");
        seqFile.add("");

        // The output path is the input path with ".txt" dropped and ".v" added.
        fileWriter(seqFile, inputFileName.replace(".txt","")+".v");
        System.out.println("File created " + inputFileName.replace(".txt","")+".v");
    }

    /**
     * Reads the whole file into lines and records its name and parent directory; on any failure it
     * sets errorFlag and returns the lines read so far, possibly none.
     */
    private ArrayList<String> fileReader(String inputFileName){
        ArrayList<String> lines = new ArrayList<String>();
        File file = new File(inputFileName);
        name = file.getName();
        parentPath =  file.getParent();
        // A missing file is flagged here, and the read attempt after it then lands in the
        // FileNotFoundException handler.
        if (!file.exists()) {
            System.err.println("File " + inputFileName +" does not exist.");
            errorFlag = true;
        }
        try{
            BufferedReader buffer = new BufferedReader(new FileReader(file));
            String newline = "";
            while((newline = buffer.readLine())!=null){
                lines.add(newline);
            }
            buffer.close();
        }catch (FileNotFoundException e){
            System.err.println("File " + inputFileName +" does not exist.");
            errorFlag = true;
        }catch(IOException e){
            System.err.println("IOException error occured in "+ inputFileName);
            errorFlag = true;
            e.printStackTrace();

        }
        return lines;
    }

    /**
     * Writes each line followed by a line separator; if the file cannot be opened, errorFlag is
     * set and nothing is written.
     */
    private void fileWriter(ArrayList<String> inputList, String outputFileName){
        File file = new File(outputFileName);
        try{
            PrintWriter writer = new PrintWriter(file);
            for(String line: inputList){
                writer.println(line);
            }
            writer.close();
        }catch (FileNotFoundException fNotFound){
            errorFlag = true;
            fNotFound.printStackTrace();
        }
    }

    public static void main(String args[]){
        // Only the first argument is used as the input path; the output type is always GSC.
        if(args.length>0)
            new SeqSynthGen(args[0], "GSC");
        // Without a file on the command line, the sample file is processed.
        else
            new SeqSynthGen("SampleSeq3.txt", "GSC");
    }

}
