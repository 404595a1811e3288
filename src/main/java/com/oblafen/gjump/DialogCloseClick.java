package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Closes its dialog and plays the click sound, without any other state change.
 */
final class DialogCloseClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/** Reference to the dialog instance. */
	private final Dialog dialog;

	/**
	 * On click listener that simply dismisses the dialog.
	 */
	DialogCloseClick(LevelSelectActivity levelSelectActivity, Dialog eDialog) {

		activity = levelSelectActivity;
		dialog = eDialog;
	}

	public final void onClick(View v) {

		dialog.dismiss();

		SoundManager.getInstance().playSound(1);
	}

}
