/*
 * A platform segment from left to right at height y that can be copied, reflected in place, or
 * drawn reflected without changing its fields. The flipped flag swaps which axis value mirrors x
 * and which mirrors y.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.CanvasRenderer;

public final class Platform {
	public int left;
	public int right;
	public int y;
	public boolean flipped;
	
	private Platform(int l, int r, int y, boolean f) {
		left = l;
		right = r;
		this.y = y;
		flipped = f;
	}
	
	public Platform(boolean f) {
		flipped = f;
	}
	
	public final Platform copy() {
		return new Platform(left, right, y, flipped);
	}
	
	public final void mirror(int axisCoord, boolean axis) {
        if(flipped) {
        	if(!axis) {
        		int temp = right;
        		// Both ends are reflected and swapped, so left stays below right. With axis 100,
        		// left 20 and right 50, this gives left 150 and right 180.
        		right = 2*axisCoord - left;
        		left = 2*axisCoord - temp;
        	} else {
        		y = 2*axisCoord - y;
        	}
        } else {
        	if(axis) {
        		int temp = right;
        		right = 2*axisCoord - left;
        		left = 2*axisCoord - temp;
        	} else {
        		y = 2*axisCoord - y;
        	}
        }
	}
	
	public final void draw(CanvasRenderer c, int axisCoord, boolean axis) {
		if (flipped) {
			c.drawThickLine(!axis ? 2*axisCoord - left  :  left, !axis ? y  :  2*axisCoord - y,  !axis ? 2*axisCoord - right  :  right, !axis ? y  :  2*axisCoord - y,  7.5f);
		} else {
			// Unflipped platforms are drawn with x and y exchanged, so the segment runs vertically
			// at the coordinate held in y.
			c.drawThickLine(axis ? y  :  2*axisCoord - y, axis ? 2*axisCoord - left  :  left,  axis ? y  :  2*axisCoord - y, axis ? 2*axisCoord - right  :  right,  7.5f);
		}
	}
	
	public final int width() {
		return right - left;
	}
}
