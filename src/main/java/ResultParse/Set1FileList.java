/*
 * Builds a fixed, ordered list of 61 name strings once, in the constructor. Callers read it either
 * through the public field or through the same-named method, which returns that same list object.
 */
package ResultParse;

import java.util.ArrayList;

public class Set1FileList {

	/**
	 * Public and non-final, so any holder of an instance can reassign or edit it, and such edits
	 * are seen through the method below.
	 */
	public ArrayList<String> cktList;

	public Set1FileList()
	{
		cktList = new ArrayList<>();

		// No sort is applied, so list indexes follow the order of these add calls. A leading
		// number can repeat with different trailing parts, as 11 does here.
		cktList.add("10_Stat_10000_50");
		cktList.add("11_Stat_10000_50");
		cktList.add("11_Stat_2000_50");
		cktList.add("12_Stat_10000_50");
		cktList.add("12_Stat_2000_100");
		cktList.add("13_Stat_1000_50");
		cktList.add("13_Stat_2000_150");
		cktList.add("14_Stat_1000_50");
		cktList.add("15_Stat_1000_50");
		cktList.add("16_Stat_2000_50");
		cktList.add("16_Stat_5000_50");
		cktList.add("17_Stat_2000_50");
		cktList.add("17_Stat_5000_100");
		cktList.add("18_Stat_2000_50");
		cktList.add("19_Stat_5000_50");
		cktList.add("1_Stat_1000_50");
		cktList.add("1_Stat_500_50");
		cktList.add("20_Stat_5000_50");
		cktList.add("21_Stat_5000_50");
		cktList.add("22_Stat_10000_50");
		cktList.add("23_Stat_10000_50");
		cktList.add("24_Stat_10000_50");
		cktList.add("25_Stat_1000_50");
		cktList.add("26_Stat_1000_50");
		cktList.add("27_Stat_1000_50");
		cktList.add("28_Stat_2000_50");
		cktList.add("29_Stat_2000_50");
		cktList.add("2_Stat_1000_50");
		cktList.add("2_Stat_500_100");
		cktList.add("30_Stat_2000_50");
		cktList.add("31_Stat_5000_50");
		cktList.add("32_Stat_5000_50");
		cktList.add("33_Stat_5000_50");
		cktList.add("34_Stat_10000_50");
		cktList.add("35_Stat_10000_50");
		cktList.add("36_Stat_10000_50");

		cktList.add("3_Stat_1000_50");
		cktList.add("4_Stat_2000_50");
		cktList.add("5_Stat_2000_50");
		cktList.add("6_Stat_1000_50");
		cktList.add("6_Stat_2000_50");
		cktList.add("7_Stat_1000_100");
		cktList.add("7_Stat_5000_50");
		cktList.add("8_Stat_1000_150");
		cktList.add("8_Stat_5000_50");
		cktList.add("9_Stat_5000_50");
		// These 25 entries follow the 36 above, in the order written, so "newstat10" sits before
		// "newstat1".
		cktList.add("newstat10");
		cktList.add("newstat11");
		cktList.add("newstat12");
		cktList.add("newstat13");
		cktList.add("newstat15");
		cktList.add("newstat16");
		cktList.add("newstat1");
		cktList.add("newstat2");
		cktList.add("newstat3");
		cktList.add("newstat4");
		cktList.add("newstat5");
		cktList.add("newstat6");
		cktList.add("newstat7");
		cktList.add("newstat8");
		cktList.add("newstat9");
		
	}
	
	/**
	 * Because it declares a return type, this is an ordinary method that shares the class name,
	 * not a second constructor.
	 */
	public ArrayList<String> Set1FileList()
	{
		return cktList;
	}
	public static void main(String[] args) {

	}

}
