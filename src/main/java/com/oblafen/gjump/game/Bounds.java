/*
 * Holds an integer rectangle as minimum and maximum x and y.
 */
package com.oblafen.gjump.game;

public final class Bounds {
	int minX, minY, maxX, maxY;
}
