/*
 * Flips the music setting, refreshes the home screen's sound button, plays sound 1, then starts or
 * stops the music according to the new setting.
 */
package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.utils.GameConfig;

final class MusicButtonListener implements View.OnClickListener {

	final HomeActivity activity;
	
	MusicButtonListener(final HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		GameConfig.toggleMusic(activity);
	
		activity.updateSoundButton();
		
		SoundManager.getInstance().playSound(1);
		
		// Read after the toggle, so the branch follows the new value.
		if (GameConfig.isMusicEnabled()) {
			MusicManager.play(activity, 0);
		}else{
			
			MusicManager.stopAll(false);
		} 
	}
}
