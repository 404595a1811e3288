/*
 * Holds pixel patterns indexed [set][level][row][column], together with lookups over them. The
 * only set holds one level of 5 rows by 17 columns, where X marks a set cell.
 */
package com.oblafen.gjump.bckgEffects;

public class BckgTexts {
	private static final boolean __ = false, X = true;

	
	public static final boolean texts[][][][] = {
		{ // Set 0
			{ // Level 0
				{  X, X, X, __, __, X, X, __, __, __, X, X, __, X, __, __, X },
				{  X, __, __, __, X, __, __, X, __, X, __, __, __, X, __, __, X },		
				{  X, X, __, __, X, X, X, X, __, __, X, __, __, __, X, X, __ },		
				{  X, __, __, __, X, __, __, X, __, __, __, X, __, __, __, X, __ },		
				{  X, X, X, __, X, __, __, X, __, X, X, __, __, X, X, X, __ }	
			}
		}
	};
	
	public static boolean specialPixel(int x, int y){
		return false;
	}
	
	/**
	 * Only checks that each index is in range and that no array along the path is null, so
	 * out-of-range or null paths return false; the cell value itself is not read.
	 */
	public static boolean pixelExists(int set, int level, int x, int y){
		if( set >= 0 && set < texts.length &&
			texts[set] != null &&
			level >= 0 && level < texts[set].length &&
			texts[set][level] != null &&
			y >= 0 && y < texts[set][level].length &&
			texts[set][level][y] != null &&
			x >= 0 && x < texts[set][level][y].length ){
			
			return true;
		}
		else {
			return false;
		}
	}
}
