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
        // Closes the pause dialog before the game view is refreshed, then plays sound 2.
        activity.pauseDialog.dismiss();
        GameActivity.gameView.update();
        SoundManager.getInstance().playSound(2);
	}
}
