/*
 * Continuous rain whose direction follows the dominant axis of Terrain.globalGravity, re-read on
 * every update. Fractional drops accumulate from frame to frame, and each whole drop becomes a
 * RainDrop starting on the edge it leaves from, at a random position along that edge. The effect
 * keeps running until stop() is called, then reports dead on its next update.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.Terrain;

import java.util.Random;

public class BckgEff_GravityRain extends BckgEff
{
	int minIntensity, maxIntensity;
	int minRectDuration, maxRectDuration;
	float dropsPerFrame;
	int imagesAtOnce;
	/**
	 * The initial value is DIR_DOWN, but update overwrites it before any drop is generated.
	 */
	int dir = 1;
	
	float dropsPerActFrame = 0;
	
	boolean stopped = false;
	
	Random r = new Random();
	
	public static final int DIR_RANDOM = -1;
	
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	
	public BckgEff_GravityRain(int minIntensity, int maxIntensity, int minRectDuration, int maxRectDuration, float dropsPerFrame, int imagesAtOnce, BckgDisp bDisp, int pX, int pY)
	{
		super(bDisp, pX, pY);
		// Ordering min and max keeps the nextInt bounds in generateDrop positive.
		this.minIntensity = Math.min(minIntensity, maxIntensity);
		this.maxIntensity = Math.max(minIntensity, maxIntensity);
		this.minRectDuration = Math.min(minRectDuration, maxRectDuration);
		this.maxRectDuration = Math.max(minRectDuration, maxRectDuration);
		this.dropsPerFrame = dropsPerFrame;
		this.imagesAtOnce = imagesAtOnce;
	}
	
	public void stop()
	{
		stopped = true;
	}

	@Override
	public int update()
	{
		super.update();
		
		// The larger gravity component picks the axis, and ties go vertical. Gravity (0.3, -0.5)
		// gives DIR_UP.
		if (Math.abs(Terrain.globalGravity[0]) > Math.abs(Terrain.globalGravity[1])) {
			if (Terrain.globalGravity[0] > 0) dir = DIR_RIGHT;
			else dir = DIR_LEFT;
		}
		else if (Terrain.globalGravity[1] > 0) dir = DIR_DOWN;
		else dir = DIR_UP;
		
		dropsPerActFrame += dropsPerFrame;
		
		// The test is strict, so a drop needs the accumulator above 1. At 0.5 per frame the first
		// drop comes on frame 3 (0.5, 1.0, 1.5), leaving 0.5.
		while (dropsPerActFrame > 1)
		{
			generateDrop();
			dropsPerActFrame -= 1;
		}
		
		return stopped ? UPDATE_DEAD : UPDATE_NOTHING;
	}
	
	private void generateDrop()
	{
		// The nextInt bound is exclusive, so a range of 10 to 20 yields 10..19 and never the
		// maximum.
		int rectDur = 	maxRectDuration == minRectDuration 	? (maxRectDuration) : 	(r.nextInt(maxRectDuration - minRectDuration) + minRectDuration);
		int intens = 	maxIntensity == minIntensity 		? (maxIntensity) : 		(r.nextInt(maxIntensity - minIntensity) + minIntensity);
		
		switch (dir)
		{
			case DIR_DOWN:
				// Falling drops start on the top edge at a random x; -1 is the infinite distance,
				// so they run to the far edge.
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + r.nextInt(bDisp.width), bDisp.luY, dir).setColor(color));
				break;
			case DIR_LEFT:
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + bDisp.width, bDisp.luY + r.nextInt(bDisp.height), dir).setColor(color));
				break;
			case DIR_RIGHT:
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX, bDisp.luY + r.nextInt(bDisp.height), dir).setColor(color));
					break;
			case DIR_UP:
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + r.nextInt(bDisp.width), bDisp.luY + bDisp.height, dir).setColor(color));
				break;
		}
	}
}
