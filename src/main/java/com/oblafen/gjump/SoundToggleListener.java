/*
 * Handles the pause menu's sound button: flips the music setting, swaps the button image to match,
 * plays sound 1, then starts music track 1 or stops all music according to the new setting.
 */
package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.utils.GameConfig;

final class SoundToggleListener implements View.OnClickListener {
    final GameActivity activity; 
    
    SoundToggleListener(GameActivity ga) {
        activity = ga;
    }

    @Override
    public final void onClick(View v) {
		GameConfig.toggleMusic(activity);
		// The setting is read after toggling, so the image shows the new state.
		GameActivity.setSoundButtonBackground(activity.pauseDialog, GameConfig.isMusicEnabled() ? R.drawable.button_sounds_on : R.drawable.button_sounds_off);
        SoundManager.getInstance().playSound(1);
		if (GameConfig.isMusicEnabled()) {
			MusicManager.play(activity, 1);
		}
		else {
			MusicManager.stopAll(false);
		}
	}
}
