package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Back button that plays the click sound and then returns a result to the calling screen.
 */
final class LevelSelectBackClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final LevelSelectActivity activity;

	/**
	 * The back button from {@linkplain LevelSelectActivity Stages screen}. This
	 * listener finishes the activity with a result for the
	 * {@linkplain LevelsSetSelectActivity Sets screen}.
	 */
	LevelSelectBackClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;
	}

	public final void onClick(View v) {

		SoundManager.getInstance().playSound(1);
		activity.finishWithResult();

	}

}
