/*
 * One-shot effect that spreads RainDrops one cell apart along the display's full width or height,
 * all moving in dir. They start either at the effect's own row or column, or at the far edge when
 * acrossWholeDisplay is set. The effect reports dead after its first update.
 */
package com.oblafen.gjump.bckgEffects;

import java.util.Random;

public class BckgEff_Line extends BckgEff
{
	Random r = new Random();
	
	int startIntensity;
	int rectDuration, dir;
	int imagesAtOnce;
	
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	
	boolean acrossWholeDisplay;
	
	public BckgEff_Line(int startIntensity, int rectDuration, int imagesAtOnce, boolean acrossWholeDisplay, BckgDisp bDisp, int pX, int pY, int dir)
	{
		super(bDisp, pX, pY);
		this.startIntensity = startIntensity;
		this.rectDuration = rectDuration;
		this.dir = dir;
		this.imagesAtOnce = imagesAtOnce;
		this.acrossWholeDisplay = acrossWholeDisplay;
	}
	
	@Override
	public int update()
	{
		super.update();

		// Nothing is spawned if the effect already sits on or beyond the edge it would move
		// toward.
		if (!(dir == DIR_UP 	&& pY <= bDisp.luY) && 
			!(dir == DIR_DOWN 	&& pY >= bDisp.luY + bDisp.height) &&
			!(dir == DIR_LEFT	&& pX <= bDisp.luX) &&
			!(dir == DIR_RIGHT 	&& pX >= bDisp.luX + bDisp.width)) generateLine();
		// Returns dead whether or not a line was generated.
		return UPDATE_DEAD;
	}
	
	private void generateLine()
	{
		// The bound is inclusive, so luX 0 and width 800 give 17 drops, at 0, 50, ..., 800.
		for (int actPos = (dir == DIR_UP || dir == DIR_DOWN ? bDisp.luX : bDisp.luY); 
				actPos <= (dir == DIR_UP || dir == DIR_DOWN ? bDisp.luX + bDisp.width : bDisp.luY + bDisp.height); 
				actPos += BckgDisp.GRID_SPACING)
		switch (dir)
		{
			// With acrossWholeDisplay, upward drops start on the bottom edge, so the line sweeps
			// the whole height.
			case DIR_UP:	bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDuration, startIntensity, imagesAtOnce, bDisp, actPos, (acrossWholeDisplay ? (bDisp.luY + bDisp.height) : pY), dir).setColor(color)); break;
			case DIR_DOWN:	bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDuration, startIntensity, imagesAtOnce, bDisp, actPos, (acrossWholeDisplay ? bDisp.luY : pY), dir).setColor(color)); break;
			// Leftward drops start on the right edge when crossing the whole display.
			case DIR_LEFT:	bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDuration, startIntensity, imagesAtOnce, bDisp, (acrossWholeDisplay ? bDisp.luX + bDisp.width : pX), actPos, dir).setColor(color)); break;
			case DIR_RIGHT:	bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDuration, startIntensity, imagesAtOnce, bDisp, (acrossWholeDisplay ? bDisp.luX : pX), actPos, dir).setColor(color)); break;
		}
	}
}
