/*
 * Opens the level-set selection screen from the home activity and plays sound 1.
 */
package com.oblafen.gjump;

import android.content.Intent;
import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;

final class LevelSelectClickListener implements View.OnClickListener {
    final HomeActivity activity; 
    
    LevelSelectClickListener(HomeActivity ha) {
        activity = ha;
    }

	@Override
	public final void onClick(View v) {
		// Sets the shared MusicManager.playing flag before the next screen starts.
		MusicManager.playing = true;
		Intent intent = new Intent(v.getContext(), LevelsSetSelectActivity.class);
        activity.startActivity(intent);
        SoundManager.getInstance().playSound(1);
    }
}
