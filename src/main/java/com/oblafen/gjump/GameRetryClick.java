package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Retry on the fail dialog plays sound 2 instead of the usual click sound 1.
 */
final class GameRetryClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * The "Retry" button from the game failed dialog. This listener simply
	 * dismisses the give dialog, plus starts the level from beginning.
	 */
	GameRetryClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.failDialog.dismiss();
		GameActivity.gameView.restartLevel();
		SoundManager.getInstance().playSound(2);
	}

}
