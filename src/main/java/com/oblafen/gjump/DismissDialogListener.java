package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

final class DismissDialogListener implements View.OnClickListener {
    final GameActivity activity; 
    
    DismissDialogListener(GameActivity ga) {
        activity = ga;
    }

	@Override
	public final void onClick(View v) {
        // Closes the pause dialog before the level restarts, then plays sound 2.
        activity.pauseDialog.dismiss();
        GameActivity.gameView.restartLevel();
        SoundManager.getInstance().playSound(2);
	}
}
