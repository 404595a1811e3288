/*
 * Moves a lit cell one grid step at a time in dir, calling createBckgRect every
 * rectDuration/imagesAtOnce updates. As a result, about imagesAtOnce rects are fading along the
 * trail at once. With a finite maxDist the intensity drops linearly with each step; DIST_INFINITE
 * keeps full intensity and sizes the lifetime to reach the display edge.
 */
package com.oblafen.gjump.bckgEffects;

public class BckgEff_RainDrop extends BckgEff
{
	int startIntensity;
	int maxDist;
	int actDist = 0;
	
	int pixPeak1 = 0, pixPeak2 = 0;
	
	public static final int DIST_INFINITE = -1;
	
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	
	int rectDuration;
	
	int imagesAtOnce;
	
	int luX, luY;
	int rdX, rdY;

	int dir;
	
	public BckgEff_RainDrop(int maxDist, int rectDuration, int startIntensity, int imagesAtOnce, BckgDisp bDisp, int pX, int pY, int dir)
	{
		super(bDisp, pX, pY);
		this.startIntensity = startIntensity;
		this.maxDist = maxDist;
		this.rectDuration = rectDuration;
		this.imagesAtOnce = imagesAtOnce;

		luX = bDisp.luX;
		luY = bDisp.luY;
		rdX = bDisp.luX + bDisp.width;
		rdY = bDisp.luY + bDisp.height;
		
		// For an infinite drop, the step count is the cell distance to the edge. Moving down with
		// luY 0, height 600 and pY 100 gives 10 steps.
		int numSteps = maxDist;
		if (maxDist == DIST_INFINITE) switch (dir)
		{
			case (BckgEff_RainDrop.DIR_DOWN):
				numSteps = (bDisp.luY + bDisp.height - this.pY) / BckgDisp.GRID_SPACING;
				break;
			case (BckgEff_RainDrop.DIR_LEFT):
				numSteps = (this.pX - bDisp.luX) / BckgDisp.GRID_SPACING;
				break;
			case (BckgEff_RainDrop.DIR_RIGHT):
				numSteps = (bDisp.luX + bDisp.width - this.pX) / BckgDisp.GRID_SPACING;
				break;
			case (BckgEff_RainDrop.DIR_UP):
				numSteps = (this.pY - bDisp.luY) / BckgDisp.GRID_SPACING;
				break;
		}
		
		// The clamp keeps the step interval rectDuration/imagesAtOnce at 1 or more; imagesAtOnce
		// must be positive.
		if (this.rectDuration < imagesAtOnce) this.rectDuration = imagesAtOnce;
		
		// rectDuration 30, imagesAtOnce 3 and 10 steps give an interval of 10 and a duration of
		// 100.
		duration = (this.rectDuration / imagesAtOnce) * (numSteps);
		
		this.dir = dir;
	}
	
	@Override
	public int update()
	{
		int result = super.update();
		// A finite drop lights cells for actDist 0..maxDist. The last step runs on the same update
		// that reports dead.
		if (actStep % (rectDuration / imagesAtOnce) == 0 && (maxDist == BckgEff_RainDrop.DIST_INFINITE || actDist <= maxDist))
		{
			nextStep();
			actDist++;
		}
		
		return result;
	}
	
	public BckgEff_RainDrop setPeaks(int p1, int p2)
	{
		pixPeak1 = p1;
		pixPeak2 = p2;
		return this;
	}
	
	private void nextStep()
	{
		int intensity = 0;
		
		// startIntensity 60 and maxDist 5 give steps of 10, so intensity goes 60, 50, ..., 10.
		if (maxDist != DIST_INFINITE) intensity = startIntensity - actDist * (startIntensity / (maxDist + 1));
		else intensity = startIntensity;
		
		int nextX = pX, nextY = pY; 
		
		switch (dir)
		{
			// Each offset is measured from the fixed start point, not from the previous cell.
			case DIR_DOWN	: nextY = pY + actDist * BckgDisp.GRID_SPACING; break;
			case DIR_UP		: nextY = pY - actDist * BckgDisp.GRID_SPACING; break;
			case DIR_LEFT	: nextX = pX - actDist * BckgDisp.GRID_SPACING; break;
			case DIR_RIGHT	: nextX = pX + actDist * BckgDisp.GRID_SPACING; break;
		}
		
		bDisp.createBckgRect(nextX, nextY, color, intensity, rectDuration, pixPeak1, pixPeak2);
	}
}
