/*
 * Builds a wave that converges: it lights the outermost ring of a circle first and moves one ring
 * inward every rectDuration/3 steps, ending at the centre. createdRects marks cells outside the
 * circle and cells already lit, so each cell inside is lit only once. Intensity rises toward the
 * centre.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.Global;

public class BckgEff_InverseWave extends BckgEff
{
	int radius, rectDuration, startIntensity;
	
	float particlePeek1, particlePeek2;
	
	boolean[][] createdRects;
	
	int actWave = 0;
	int waveDiameter;
	
	public BckgEff_InverseWave(int radius, int rectDuration, int startIntensity, BckgDisp bDisp, int pX, int pY)
	{
		super(bDisp, pX, pY);
		this.radius = radius;
		this.rectDuration = rectDuration;
		this.startIntensity = startIntensity;
		
		// rectDuration 30 and radius 4 give 10*4 = 40 steps. rectDuration must be at least 3, or
		// the modulo in update divides by zero.
		duration = (rectDuration / 3) * (radius);
		waveDiameter = radius * 2 + 1;
		
		createdRects = new boolean[waveDiameter][waveDiameter];
		particlePeek1 = 0.5f;
		particlePeek2 = 0.5f;
		
		for (int y = 0; y < waveDiameter; y++)
		for (int x = 0; x < waveDiameter; x++)
			if (Global.dist(x - radius, y - radius) > radius) createdRects[y][x] = true; //means a rect won't appear here
		
		// Starting at the outer radius is what makes the wave move inward.
		actWave = radius;
	}
	
	public BckgEff_InverseWave setPeeks(float peek1, float peek2)
	{
		particlePeek1 = peek1;
		particlePeek2 = peek2;
		return this;
	}
	
	@Override
	public int update()
	{
		int result = super.update();
		// Fires at steps 0, interval, 2*interval, and so on, while actWave counts down to 0,
		// giving radius+1 rings in total.
		if (actStep % (rectDuration / 3) == 0 && actWave >= 0)
		{
			createWave();
			actWave--;
		}
		
		return result;
	}
	
	private void createWave()
	{
		// startIntensity 100 and radius 4 give increments of 100/5 = 20, so the outer ring gets 20
		// and the centre gets 100.
		int waveIntensity = startIntensity - actWave * (startIntensity / (radius + 1));
		
		for (int y = radius - actWave; y <= radius + actWave; y++)
		for (int x = radius - actWave; x <= radius + actWave; x++)
		{
			int dX = x - radius;
			int dY = y - radius;
			// Lights every cell in the current square whose distance is at least actWave-1 and
			// that is not yet marked. Inner cells are left for later rings.
			if (!createdRects[y][x] && Global.dist(dX, dY) >= actWave - 1)
			{
				bDisp.createBckgRect(pX + dX * BckgDisp.GRID_SPACING, pY + dY * BckgDisp.GRID_SPACING, color, 
						waveIntensity, rectDuration, (int)(particlePeek1 * rectDuration), (int)(particlePeek2 * rectDuration));
				createdRects[y][x] = true;
			}
		}
	}
}
