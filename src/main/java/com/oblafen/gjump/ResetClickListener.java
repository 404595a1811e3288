package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

final class ResetClickListener implements View.OnClickListener {
    final GameActivity activity; 
    
    ResetClickListener(GameActivity ga) {
        activity = ga;
    }

	@Override
	public final void onClick(View v) {
		// Only restarts the level and plays sound 2; no dialog is involved.
		GameActivity.gameView.restartLevel();
        SoundManager.getInstance().playSound(2);
	}
}
