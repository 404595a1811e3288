/*
 * Base for round pickups with an integer centre and radius; collectTest checks for a hit and then
 * calls the overridable collectMe.
 */
package com.oblafen.gjump.game;

public class Collectable {
    int radius;
    int[] pos = new int[2];
	
    public void setRadius(int r) {radius = r;}
    public void setPos(int x, int y) { pos[0] = x; pos[1] = y; }
    public void collectMe(double[] spd_) {};
    
    public int getPos(int i) { return pos[i]; }
    
    public boolean collectTest(double[] pos_, double[] spd_, double r){
    	if (Math.abs(pos[0] - pos_[0]) <= 2 * (radius + r)) {
    		if (Math.abs(pos[1] - pos_[1]) <= 2 * (radius + r)) {
    			// With radius 40 and r 20, the box limit is 120 and a hit needs a distance of at
    			// most 64.
    			if (Global.dist(pos[0] - pos_[0], pos[1] - pos_[1]) <= 6.0 * r / 5.0 + radius) {
    				collectMe(spd_);
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

	public void flip(int l, boolean vertical) {
		// Mirrors the position across l: l 100 and pos 30 give 170.
		if(vertical) pos[1] = (l<<1) - pos[1];
		else pos[0] = (l<<1) - pos[0];
	}
}
