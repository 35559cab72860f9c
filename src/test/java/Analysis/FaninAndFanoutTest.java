/*
 * Runs FaninAndFanout on a four-gate GSC netlist and compares everything it prints with the exact
 * expected text.
 */
package Analysis;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FaninAndFanoutTest {
	@Test
	public void printsGatesPerFaninAndNetsPerFanout() {
		// Counting the pins other than .Y gives g1 a fanin of 1, g0 and g3 a fanin of 2, and g2 a
		// fanin of 3, hence 1 : 1, 2 : 2 and 3 : 1.
		ArrayList<String> netlist = new ArrayList<String>(Arrays.asList(
				"module bl0 ( n1, n2, n3,", " n6, n7);", "",
				"input n1, n2,", " n3;", "", "output n6, n7;", "", "wire n4, n5;", "",
				"NAND2X1 g0 (.A(n1), .B(n2), .Y(n4));",
				"INVX1   g1 (.A(n4), .Y(n5));",
				"NOR3X1  g2 (.A(n4), .B(n5), .C(n2), .Y(n6));",
				"AND2X1  g3 (.A(n1), .B(n5), .Y(n7));",
				"endmodule"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			new FaninAndFanout(netlist);
		} finally {
			// Restored in finally so a throwing constructor cannot leave later tests printing into
			// the buffer.
			System.setOut(old);
		}
		// n3, n6 and n7 drive nothing; n1, n2, n4 and n5 each drive two inputs.
		assertEquals(String.join(System.lineSeparator(), "Fanin distribution (fanin : gates)", "1 : 1", "2 : 2", "3 : 1",
				"Fanout distribution (fanout : nets)", "0 : 3", "2 : 4", ""), out.toString());
	}
}
