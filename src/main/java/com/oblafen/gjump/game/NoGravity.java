/*
 * An axis-aligned rectangle from x1,y1 to x2,y2 that can test whether a point lies inside it and
 * fill itself.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;

public class NoGravity 
{
	static final int COL_nogravity = 0x6675C0FF;
	int x1, x2, y1, y2;

	//check if position is inside
	public boolean containsPoint(double[] pos)
	{
		// The comparisons are strict, so points on the border count as outside, and the test is
		// empty unless x1<x2 and y1<y2.
		if(pos[0] > x1 && pos[0] < x2 && pos[1] > y1 && pos[1] < y2)
			return true;
		
		return false;
	}
	
	public void draw(Grphcs g)
	{
		g.setColor(COL_nogravity);
		g.fillRect(x1,y1, x2-x1, y2-y1);
	}
	
}
