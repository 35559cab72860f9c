/*
 * Declares only an empty main method, so running it does nothing.
 */
package ResultParse;

public class ParseContrObv {
	public static void main(String[] args) {
		
	}
}
