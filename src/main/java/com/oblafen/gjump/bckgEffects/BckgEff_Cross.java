/*
 * One-shot effect that lights the centre cell on its first update and queues four RainDrops one
 * cell away, moving up, down, left and right. It then reports dead.
 */
package com.oblafen.gjump.bckgEffects;

public class BckgEff_Cross extends BckgEff
{
	int maxDist, rectDuration, startIntensity, imagesAtOnce;
	
	public static final int DIST_INFINITE = -1;

	public BckgEff_Cross(int maxDist, int rectDuration, int startIntensity, int imagesAtOnce, BckgDisp bDisp, int pX, int pY)
	{
		super(bDisp, pX, pY);
		this.maxDist = maxDist;
		this.rectDuration = rectDuration;
		this.startIntensity = startIntensity;
		this.imagesAtOnce = imagesAtOnce;
	}
	
	@Override
	public int update()
	{
		super.update();
		createCross();
		
		// Always dead after one update, so the cross fires exactly once.
		return UPDATE_DEAD;
	}
	
	private void createCross()
	{
		// Only the centre rect uses rectDuration; its peaks at 0 make it start at full intensity.
		bDisp.createBckgRect(pX, pY, color, startIntensity, rectDuration, 0, 0);
		
		// Each arm uses a fixed rect duration of 6 and inherits this colour; the arms start moving
		// on the display's next update.
		bDisp.addBckgEff(new BckgEff_RainDrop(maxDist, 6, startIntensity, imagesAtOnce, bDisp, pX, pY - BckgDisp.GRID_SPACING, BckgEff_RainDrop.DIR_UP).setColor(color));
		bDisp.addBckgEff(new BckgEff_RainDrop(maxDist, 6, startIntensity, imagesAtOnce, bDisp, pX, pY + BckgDisp.GRID_SPACING, BckgEff_RainDrop.DIR_DOWN).setColor(color));
		bDisp.addBckgEff(new BckgEff_RainDrop(maxDist, 6, startIntensity, imagesAtOnce, bDisp, pX - BckgDisp.GRID_SPACING, pY, BckgEff_RainDrop.DIR_LEFT).setColor(color));
		bDisp.addBckgEff(new BckgEff_RainDrop(maxDist, 6, startIntensity, imagesAtOnce, bDisp, pX + BckgDisp.GRID_SPACING, pY, BckgEff_RainDrop.DIR_RIGHT).setColor(color));
	}
}
