/*
 * Continuous rain in a fixed direction, or in a random direction for each drop when dir is
 * DIR_RANDOM. Fractional drops accumulate across frames, and each whole drop becomes a RainDrop
 * starting on the edge it leaves from, at a random position along that edge. The effect runs until
 * stop() is called, then reports dead on its next update.
 */
package com.oblafen.gjump.bckgEffects;

import java.util.Random;

public class BckgEff_Rain extends BckgEff
{
	int minIntensity, maxIntensity;
	int minRectDuration, maxRectDuration;
	float dropsPerFrame;
	int imagesAtOnce;
	int dir;
	
	float dropsPerActFrame = 0;
	
	boolean stopped = false;
	
	Random r = new Random();
	
	/**
	 * Resolved separately for each drop in generateDrop, so a single rain effect can send drops in
	 * all four directions.
	 */
	public static final int DIR_RANDOM = -1;
	
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	
	public BckgEff_Rain(int minIntensity, int maxIntensity, int minRectDuration, int maxRectDuration, float dropsPerFrame, int imagesAtOnce, BckgDisp bDisp, int pX, int pY, int dir)
	{
		super(bDisp, pX, pY);
		// Ordering min and max keeps the nextInt bounds positive.
		this.minIntensity = Math.min(minIntensity, maxIntensity);
		this.maxIntensity = Math.max(minIntensity, maxIntensity);
		this.minRectDuration = Math.min(minRectDuration, maxRectDuration);
		this.maxRectDuration = Math.max(minRectDuration, maxRectDuration);
		this.dropsPerFrame = dropsPerFrame;
		this.dir = dir;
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
		dropsPerActFrame += dropsPerFrame;
		
		// Strict comparison: at 1.0 per frame the first drop appears on frame 2; at 2.5 per frame,
		// frame 1 produces 2 drops and leaves 0.5.
		while (dropsPerActFrame > 1)
		{
			generateDrop();
			dropsPerActFrame -= 1;
		}
		
		// Steps are still counted after stop(), but the effect is removed at its next update.
		return stopped ? UPDATE_DEAD : UPDATE_NOTHING;
	}
	
	private void generateDrop()
	{
		// nextInt(4) is always within 0..3, so this loop runs at most once. A fixed dir passes
		// straight through.
		int tempDir = dir; 
		while (tempDir == DIR_RANDOM) tempDir = r.nextInt(4);
		
		// The exclusive bound means a range of 10 to 20 yields 10..19; equal bounds skip nextInt,
		// which would reject a bound of 0.
		int rectDur = 	maxRectDuration == minRectDuration 	? (maxRectDuration) : 	(r.nextInt(maxRectDuration - minRectDuration) + minRectDuration);
		int intens = 	maxIntensity == minIntensity 		? (maxIntensity) : 		(r.nextInt(maxIntensity - minIntensity) + minIntensity);
		
		switch (tempDir)
		{
			case DIR_DOWN:
				// Downward drops enter on the top edge with a random x and run to the bottom edge.
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + r.nextInt(bDisp.width), bDisp.luY, tempDir).setColor(color));
				break;
			case DIR_LEFT:
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + bDisp.width, bDisp.luY + r.nextInt(bDisp.height), tempDir).setColor(color));
				break;
			case DIR_RIGHT:
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX, bDisp.luY + r.nextInt(bDisp.height), tempDir).setColor(color));
					break;
			case DIR_UP:
				// Upward drops enter on the bottom edge with a random x.
				bDisp.addBckgEff(new BckgEff_RainDrop(-1, rectDur, intens, imagesAtOnce, bDisp, bDisp.luX + r.nextInt(bDisp.width), bDisp.luY + bDisp.height, tempDir).setColor(color));
				break;
		}
	}
}
