package com.oblafen.gjump;

import android.app.Activity;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * A negative level from selectLevel means there is no next level, so the game returns a result
 * instead.
 */
final class GameNextLevelClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * If there is a next level, it is loaded accordingly. Else a result code is
	 * passed to the previous activity.
	 */
	GameNextLevelClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.failDialog.dismiss();
		final int newLevel = GameActivity.gameView.selectLevel();
		if (newLevel >= 0) {

			GameActivity.gameView.gameOver = false;
			GameActivity.levelId = newLevel;
			// The launch intent is updated so the level extra matches the new level id.
			activity.launchIntent.putExtra("levelId", GameActivity.levelId);
		} else {

			activity.returnResult(Activity.RESULT_OK);
		}

		SoundManager.getInstance().playSound(2);
	}

}
