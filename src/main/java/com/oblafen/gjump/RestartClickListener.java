package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

final class RestartClickListener implements View.OnClickListener {
    final GameActivity activity; 
    
    RestartClickListener(GameActivity ga) {
        activity = ga;
    }

	@Override
	public final void onClick(View v) {
    	// Set on the in-game menu button: this click opens the pause menu and plays sound 1.
    	activity.showPauseMenu();
        SoundManager.getInstance().playSound(1);
	}
}
