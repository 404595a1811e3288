/*
 * Holds a public four-level boolean array containing one entry, which holds one grid of 5 rows by
 * 17 columns, true where a cell is set. isEnabled returns a constant false and does not read the
 * array.
 */
package com.oblafen.gjump.effect;

public final class ShapePatterns
{
  public static final boolean[][][][] patterns = 
  {
	
    {
      { 
        { true, true, true, false, false, true, true, false, false, false, true, true, false, true, false, false, true },
        { true, false, false, false, true, false, false, true, false, true, false, false, false, true, false, false, true },
        { true, true, false, false, true, true, true, true, false, false, true, false, false, false, true, true, false },
        { true, false, false, false, true, false, false, true, false, false, false, true, false, false, false, true, false },
        { true, true, true, false, true, false, false, true, false, true, true, false, false, true, true, true, false }
      }
    } };

  public static boolean isEnabled() {
		return false;
	}
}
