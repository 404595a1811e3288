/*
 * Handles the home screen's exit button by closing the given dialog, playing sound 1, stopping all
 * music, finishing the activity and then ending the process.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;

final class ExitClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final HomeActivity activity; 

    ExitClickListener(HomeActivity ha, Dialog d) {
        activity = ha;
        dialog = d;
    }
    
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
        SoundManager.getInstance().playSound(1);
		MusicManager.stopAll(false);
        activity.finish();
        // This ends the whole process at once, not just this activity.
        System.exit(0);
	}
	
}
