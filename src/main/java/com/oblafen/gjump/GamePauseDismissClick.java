package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Closes the pause dialog and plays the click sound.
 */
final class GamePauseDismissClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * This listener simply dismisses the pause dialog.
	 */
	GamePauseDismissClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.pauseDialog.dismiss();

		SoundManager.getInstance().playSound(1);
	}

}
