package com.oblafen.gjump;

import android.app.Activity;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Close on the finished dialog returns RESULT_OK to the calling screen.
 */
final class GameDialogCloseClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Pressing close button on finished dialog passes result code to the
	 * previous activity.
	 */
	GameDialogCloseClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.finishedDialog.dismiss();
		activity.returnResult(Activity.RESULT_OK);

		SoundManager.getInstance().playSound(1);
	}

}
