/*
 * A collectable drawn as layered circles whose outer halos pulse with one phase that all points
 * share. Each point shifts that phase by its creation order, so neighbouring points pulse out of
 * step. The pulse only advances when updatePointPhase is called. Collecting plays a sound and adds
 * a background effect at the point.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.bckgEffects.BckgEff_Cross;
import com.oblafen.gjump.sounds.SoundManager;
import com.oblafen.gjump.utils.Grphcs;

public class Point extends Collectable
{
	static final int COL_point_filling = 0x00B4BCDF;
	static final int COL_point_perimeter = 0x00F0FBFF;
	static final int DEF_RADIUS = 12;
	
	static int idMax = 0, pPhase = 0;
	public static int numPts = 1;
	
	private int effectShift;

	
	public Point(int x_, int y_, int rad_)
	{
		setPos(x_, y_);
		setRadius(rad_);
		// numPts must be set before construction, and a zero value fails at the division. With
		// numPts=4 the shifts run 0, 90, 180, 270 and then wrap to 0. Integer division with
		// numPts=7 gives steps of 51.
		effectShift = idMax++*(360/numPts);
		idMax %= numPts;
	}

    public void draw(Grphcs g)
    {
    	g.setColor(COL_point_perimeter);
		g.fillNeonCircle(pos[0], pos[1], radius, 20f);
		g.setColor(COL_point_filling);
		// With radius 12, the three fills are 10 (7/8), 15 (5/4) and 21 (7/4).
		g.fillCircle(pos[0], pos[1],(radius*7)>>3, 0, 360);
		// A triangle wave: |phase*2-360| falls from 360 to 0 and back over a cycle, and this
		// scales it to 75..0..75. Example: phase 90 gives |180-360|*75/360 = 37.
		g.setColor((Math.abs((pPhase+effectShift)%360*2 - 360) *75/360), 0xC2EFFF);
		g.fillCircle(pos[0], pos[1],(radius*5)>>2, 0, 360);
		g.setColor((Math.abs((pPhase+effectShift)%360*2 - 360) *50/360), 0xC2EFFF);
		g.fillCircle(pos[0], pos[1],(radius*7)>>2, 0, 360);
		
    }
	
    
	@Override
	public void collectMe(double[] spd_) 
	{
		SoundManager.getInstance().playSound(101, 0.25f);
		Terrain.bckgDisp.addBckgEff(new BckgEff_Cross(-1, 8, 70, 10, Terrain.bckgDisp, pos[0], pos[1]));
	}
	
	public static void updatePointPhase()
	{		
		// Ten degrees per call, so a full pulse takes 36 calls.
		pPhase = (pPhase+10)%360;
	}
	
	

}
