package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;

/**
 * Back button for the sets screen; music is flagged as playing before the activity finishes.
 */
final class LevelsSetBackClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final LevelsSetSelectActivity activity;

	/**
	 * The back button from {@linkplain LevelsSetSelectActivity Sets screen}.
	 * This listener simply finishes this activity.
	 */
	LevelsSetBackClick(LevelsSetSelectActivity levelsSetSelectActivity) {

		activity = levelsSetSelectActivity;
	}

	public final void onClick(View v) {

		SoundManager.getInstance().playSound(1);
		MusicManager.playing = true;
		activity.finish();

	}

}
