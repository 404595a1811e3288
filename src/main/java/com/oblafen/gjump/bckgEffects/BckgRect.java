/*
 * A single background square that fades in, holds and fades out over duration steps. draw derives
 * the intensity from actStep and the two peaks, and update advances actStep and reports when the
 * lifetime is over.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.GameScreen;
import com.oblafen.gjump.game.Global;
import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

public class BckgRect {
	static final int SIZE_2 = 22;
	int actStep;
	int duration;
	int maxIntensity;
	
	int pX,pY;
	int peak1, peak2;
	int col;
	
	static final int UPDATE_NOTHING = 0, UPDATE_DEAD = 1;
	
	boolean special = false;
	
	public BckgRect(int cX, int cY, int color, int maxIntensity, int duration, boolean special){
		init(cX,cY,color, maxIntensity, duration, special);
	}
	
	public BckgRect(int cX, int cY, int color, int maxIntensity, int duration, boolean special, int peak1, int peak2){
		init(cX,cY,color, maxIntensity, duration, special,peak1, peak2);
	}
	
	public BckgRect init(int cX, int cY, int color, int maxIntensity, int duration, boolean special, int peak1, int peak2){
		init( cX,  cY,  color,  maxIntensity,  duration, special);
		 this.peak1 = peak1;
		 this.peak2 = peak2;
		 
		 return this;
	}
	
	public BckgRect init(int cX, int cY, int color, int maxIntensity, int duration, boolean special){
		pX = cX;
		pY = cY;		
		actStep = 0;
		 this.duration = duration;
		 // By default both peaks sit at half the duration, so the square fades straight in and
		 // then out.
		 this.peak1 = duration >> 1;
		 this.peak2 = duration >> 1;
		 col = color;
		 this.maxIntensity = maxIntensity;
		 this.special = special;
		 
		 // Once easterEgg_ballClicking reaches 7, the passed-in special flag and color are
		 // replaced by random ones.
		 if(GameScreen.easterEgg_ballClicking >= 7){
			 this.special = Global.randomInt(10, false) <= 2;
			 col = Settings.COL_ports[Global.randomInt(Settings.COL_ports.length, false)]; 
		 }
		 
		 return this;
	}
	
	public void draw(Grphcs g){
		int a;
		
		// With duration 30 and both peaks at 15, step 20 gives a = max - max*5/15, or two thirds
		// of the maximum; step 5 gives the same on the way up.
		if(actStep > peak2)
			a = maxIntensity - (maxIntensity * (actStep - peak2))/(duration - peak2);
		else if(actStep >= peak1)
			a = maxIntensity;
		else a = maxIntensity - (maxIntensity * (peak1 - actStep))/peak1;
				
		// Special squares are filled at half intensity under a full-intensity outline.
		if(special){
			g.setColor(a >> 1, col);			
			g.fillNonAACenteredRect(pX, pY, SIZE_2, SIZE_2);
			g.setColor(a, col);
		}
		else g.setColor(a, col);
		
		g.drawNonAACenteredRect(pX, pY, SIZE_2, SIZE_2, 2.5f);
	}
	
	/**
	 * Update part of the animation.
	 * <br> Returns UPDATE_DEAD when the animation of rectangle is over, UPDATE_NOTHING otherwise.
	 */
	public int update(){	
		int result = UPDATE_NOTHING;
		
		actStep++;
		if(actStep >= duration)
			result = UPDATE_DEAD;
		
		return result;
	}
}
