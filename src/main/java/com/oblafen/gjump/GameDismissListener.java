/*
 * Handles a click by closing the game activity's pause dialog, passing -1 to its returnResult,
 * then playing sound 1 through the shared SoundManager.
 */
package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

final class GameDismissListener implements View.OnClickListener {

	final GameActivity activity; 
	
	GameDismissListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.pauseDialog.dismiss();
		
		activity.returnResult(-1);
		
		SoundManager.getInstance().playSound(1);
	}
}
