/*
 * A pickup that pushes whatever touches it along a fixed direction. It draws itself as five
 * chevrons of varying alpha that slide along that direction, driven by the shared aPhase that
 * updateArrowPhase advances.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

public class Arrow extends Collectable {
	
    static final int DEF_RADIUS = 40;
    final static int COL_arrow = 0x55BBFF; // 01010101 10111011 11111111
    
    // Arrow specific
    final static double ARROW_THROW_VELOCITY = Settings.DEFAULT_ARROW_THROW_VELOCITY;
    final static double PI180 = 0.017453292519943295; // 1/180 * PI
	static int aPhase = 0;
    
    int dir; // degrees
    double dirVect[] = new double[2]; // unit vector of dir
    int glow = 0;
    
    public Arrow(int x_, int y_, int size_, int dir_) {
		
    	setPos(x_, y_);
    	setRadius(size_);
    	
    	// Setup arrow direction
    	dir = dir_;
		// The sine is negated, so dir 90 gives dirVect (0, -1).
		dirVect[0] =  Math.cos(dir * PI180);
		dirVect[1] = -Math.sin(dir * PI180);
	}

    public void setDir(int d) { 
    	dir = d; 
    	dirVect[0] =  Math.cos(dir * PI180);
		dirVect[1] = -Math.sin(dir * PI180);
    }

	public void draw(Grphcs renderer) {
		
		// While the player is near, glow gains 7 per draw and loses 1 at the end, a net gain of 6,
		// capped at 50.
		if (Global.dist(Player.pos[0] - pos[0], Player.pos[1] - pos[1]) < radius + DEF_RADIUS) {
			glow = Math.min(50, glow + 7);
		}
		
    	int phaz, alpha;
    	double pX, pY;
    	
    	for (int i = -4; i <= 0; i++) {
    		phaz = i * 20 + aPhase;
    		pX = pos[0] + dirVect[0] * phaz;
    		pY = pos[1] + dirVect[1] * phaz;
    		// phaz+30 spans -50..48, so alpha never drops below zero; with aPhase 0, glow 0 and i
    		// -2 it is 80 * 0.4 = 32.
    		alpha = (int) ((100 - (Math.abs(phaz + 30)<<1)) * (0.4f + glow/60f));
    		
    		renderer.setColor(alpha, COL_arrow);
    		renderer.drawNeonLine((float)(pX - dirVect[1] * radius), (float)(pY + dirVect[0] * radius), (float)(pX + dirVect[0] * radius), (float)(pY + dirVect[1] * radius), 5f);
    		renderer.drawNeonLine((float)(pX + dirVect[1] * radius), (float)(pY - dirVect[0] * radius), (float)(pX + dirVect[0] * radius), (float)(pY + dirVect[1] * radius), 5f);
    
    	}
    	
    	if (glow > 0) glow--;
	}
	
    @Override
    public boolean collectTest(double[] pos_, double[] speed_, double r_) {
    	// This never calls collectMe; it adds the throw velocity to speed_ in place.
    	if (Global.dist(pos_[0] - pos[0], pos_[1] - pos[1]) <= radius + 2 * r_) {
			speed_[0] += dirVect[0] * ARROW_THROW_VELOCITY;
			speed_[1] += dirVect[1] * ARROW_THROW_VELOCITY;
			return true;
    	}
    	return false;
    }
    
	public static void updateArrowPhase() { 
		// The chevrons sit 20 apart, so wrapping from 18 back to 0 looks continuous.
		aPhase = (aPhase + 2) % 20; 
	}
}
