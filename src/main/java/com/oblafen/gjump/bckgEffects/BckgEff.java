/*
 * Base for background effects: it snaps the start point to a grid corner and counts steps,
 * reporting dead once actStep reaches duration.
 */
package com.oblafen.gjump.bckgEffects;

public abstract class BckgEff
{
	int actStep = 0;
	
	int duration = 0;
	
	int pX, pY;
	
	int color = BckgDisp.defaultBckgRectCol;
	
	static final int UPDATE_NOTHING = 0;
	static final int UPDATE_DEAD =	  1;
	
	BckgDisp bDisp;
	
	public BckgEff(BckgDisp bDisp, int pX, int pY)
	{
		// Starting at -1 makes the first update run as step 0; a duration left at 0 ends the
		// effect on that first update.
		actStep = -1;
		this.bDisp = bDisp;
		this.pX = bDisp.getPixX(pX) * BckgDisp.GRID_SPACING + bDisp.luX;
		this.pY = bDisp.getPixY(pY) * BckgDisp.GRID_SPACING + bDisp.luY;
	}
	
	public int update()
	{
		actStep++;
		return (actStep >= duration ? UPDATE_DEAD : UPDATE_NOTHING);
	}
	
	public BckgEff setColor(int color)
	{
		this.color = color;
		return this;
	}
}
