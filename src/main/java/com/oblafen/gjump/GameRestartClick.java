package com.oblafen.gjump;

import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Replay on the finished dialog; gameOver is cleared as in the next-level path.
 */
final class GameRestartClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Pressing "Replay" button on finished dialog starts the level from the
	 * beginning
	 */
	GameRestartClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.finishedDialog.dismiss();
		GameActivity.gameView.restartLevel();
		GameActivity.gameView.gameOver = false;
		SoundManager.getInstance().playSound(2);
	}

}
