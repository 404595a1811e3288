package com.oblafen.gjump;

import android.app.Activity;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Quit on the fail dialog; RESULT_OK is returned before the click sound plays.
 */
final class GameQuitConfirmClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Dismisses the fail dialog and passes a result code to the previous
	 * activity.
	 */
	GameQuitConfirmClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.failDialog.dismiss();
		activity.returnResult(Activity.RESULT_OK);

		SoundManager.getInstance().playSound(1);
	}

}
