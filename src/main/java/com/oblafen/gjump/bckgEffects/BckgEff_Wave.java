/*
 * Grows a circular wave of background rectangles outward from (pX, pY), one ring per
 * rectDuration/3 steps, until it has reached radius cells. Each grid cell is emitted only once,
 * and intensity falls with each ring.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.Global;

public class BckgEff_Wave extends BckgEff {
	int actWave = 0, radius, rectDuration, startIntensity, waveDiameter;
	boolean filled;
	float particlePeek1, particlePeek2;
	boolean[][] createdRects;
	
	public BckgEff_Wave(int radius,
			int rectDuration,
			int startIntensity,
			boolean filled, BckgDisp bDisp, int pX, int pY) {
		super(bDisp, pX, pY);
		
		
		this.radius = radius;
		this.rectDuration = rectDuration;
		this.startIntensity = startIntensity;
		this.filled = filled;
		// Integer division comes first: rectDuration 10 and radius 4 give 3 * 4 = 12.
		this.duration = rectDuration/3 * radius;
		
		waveDiameter = radius*2 + 1;
		
		// The grid is centred at [radius][radius] and marks cells already emitted, so inner cells
		// are skipped on later rings.
		createdRects = new boolean[waveDiameter][waveDiameter];
		
		particlePeek1 = 0.5f;
		particlePeek2 = 0.5f;
	}
	
	public BckgEff_Wave setPeeks(float peek1, float peek2) {
		particlePeek1 = peek1;
		particlePeek2 = peek2;
		
		return this;
	}
	
	@Override
	public int update() {
		int result = super.update();
		
		if (actStep % (rectDuration/3) == 0 && actWave <= radius) {
			createWave();
			actWave++;
		}
		
		return result;
	}
	
	private void createWave() {
		int dX, dY;
		// Intensity drops linearly: startIntensity 100 and radius 4 give a step of 20, so ring 2
		// gets 60.
		int waveIntensity = startIntensity - actWave * (startIntensity / (radius+1));
		
		for (int y = radius - actWave; y <= radius + actWave; ++y) {
			for (int x = radius - actWave; x <= radius + actWave; ++x) {
				dX = x - radius;
				dY = y - radius;
				if (!createdRects[y][x]
					&& Global.dist(dX, dY) <= actWave) {  
					if (filled) {
						// When filled, inner rings last longer: with rectDuration 10 and radius 4,
						// ring 1 lasts 10 + 30/3 = 20 steps and ring 4 lasts 10.
						int dur = rectDuration + (rectDuration * (radius - actWave))/3;
						bDisp.createBckgRect(pX + dX*BckgDisp.GRID_SPACING,
											   pY + dY*BckgDisp.GRID_SPACING,
												color,
												waveIntensity,
												dur,
												(int)(particlePeek1 * dur), (int)(particlePeek2 * dur));
					}
					else {
						bDisp.createBckgRect(pX + dX*BckgDisp.GRID_SPACING,
											   pY + dY*BckgDisp.GRID_SPACING,
											   color,
											   waveIntensity,
											   rectDuration,
											   (int)(particlePeek1 * rectDuration), (int)(particlePeek2 * rectDuration));
					}
						
					createdRects[y][x] = true;
				}
			}
		}
	}
	

}
