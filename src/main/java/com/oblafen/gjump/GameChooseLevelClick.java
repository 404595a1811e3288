package com.oblafen.gjump;

import android.app.Activity;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Same flow as the fail dialog's next-level button, but it closes the finished dialog.
 */
final class GameChooseLevelClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Click listener for the menu that appears after level is finished. If
	 * there is a next level, it is loaded, else a result code is passed to the
	 * previous activity.
	 */
	GameChooseLevelClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.finishedDialog.dismiss();
		final int newLevel = GameActivity.gameView.selectLevel();
		// A negative value means there is no next level, so the game returns a result to the
		// calling screen.
		if (newLevel >= 0) {

			GameActivity.gameView.gameOver = false;
			GameActivity.levelId = newLevel;
			activity.launchIntent.putExtra("levelId", GameActivity.levelId);
		} else {

			activity.returnResult(Activity.RESULT_OK);
		}

		SoundManager.getInstance().playSound(2);
	}

}
