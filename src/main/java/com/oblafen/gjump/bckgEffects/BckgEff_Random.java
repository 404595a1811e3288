/*
 * Spawns background rectangles at random spots inside the bDisp area, at a fractional average rate
 * per frame. Each update adds rectsPerFrame to an accumulator and emits rectangles while it
 * exceeds 1. The effect runs until stop() is called, and the next update then returns UPDATE_DEAD.
 */
package com.oblafen.gjump.bckgEffects;

import java.util.Random;

public class BckgEff_Random extends BckgEff {
	float rectsPerActFrame = 0;
	boolean stopped = false;
	Random r = new Random();
	int minIntensity, maxIntensity;
	int minRectDuration, maxRectDuration;
	float rectsPerFrame;

	
	public BckgEff_Random(int minIntensity, int maxIntensity, int minRectDuration, int maxRectDuration, float rectsPerFrame,
			BckgDisp bDisp, int pX, int pY) {
		super(bDisp, pX, pY);

		// Bounds are reordered so swapped arguments still form a valid range.
		this.minIntensity = Math.min(minIntensity, maxIntensity);
		this.maxIntensity = Math.max(minIntensity, maxIntensity);
		this.minRectDuration = Math.min(minRectDuration, maxRectDuration);
		this.maxRectDuration = Math.max(minRectDuration, maxRectDuration);
		this.rectsPerFrame = rectsPerFrame;
	}
	
	public void stop(){
		stopped = true;
	}
	
	public int update() {
		
		super.update();
		
		rectsPerActFrame += rectsPerFrame;
		
		// With rectsPerFrame 0.25 the total reaches 1.25 on the fifth update, so one rectangle is
		// made and 0.25 carries over.
		while (rectsPerActFrame > 1) {
			generateRect();
			rectsPerActFrame--;
		}

		return stopped ? UPDATE_DEAD : UPDATE_NOTHING;
	}
	
	private void generateRect() {
		int rectDur;
		
		// Equal bounds skip the random draw because Random.nextInt(0) throws; otherwise the value
		// lies in [min, max).
		if (maxRectDuration == minRectDuration) {
			rectDur = maxRectDuration;
		}
		else {
			rectDur = r.nextInt(maxRectDuration - minRectDuration) + minRectDuration;
		}
		int intensity;
		if (maxIntensity == minIntensity) {
			intensity = maxIntensity;
		}
		else {
			intensity = r.nextInt(maxIntensity - minIntensity) + minIntensity;
		}
		
		bDisp.createBckgRect(bDisp.luX + r.nextInt(bDisp.width),
							 bDisp.luY + r.nextInt(bDisp.height),
							 color, intensity, rectDur);
	}

}
