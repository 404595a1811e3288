/*
 * Callback that receives an int reason when the player stops.
 */
package com.oblafen.gjump.utils;

public interface PlayerStopListener {
	public void onPlayerStop (int reason);
}
