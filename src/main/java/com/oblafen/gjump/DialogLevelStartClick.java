package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

/**
 * Closes its dialog, then asks to confirm erasing the score of the level set by the two
 * constructor indices.
 */
final class DialogLevelStartClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/** Reference to the dialog instance. */
	private final Dialog dialog;

	/** Reference set ID */
	private final int setIndex;

	/** Reference to the level ID */
	private final int levelIndex;

	/**
	 * On click listener for the dialog that dismisses it and opens the erase
	 * confirmation for the given level from the specific set.
	 */
	DialogLevelStartClick(LevelSelectActivity levelSelectActivity, Dialog eDialog, int set, int level) {

		activity = levelSelectActivity;
		dialog = eDialog;
		setIndex = set;
		levelIndex = level;
	}

	public final void onClick(View v) {

		// Dismissed first so the dialog is not left showing under the erase confirmation.
		dialog.dismiss();
		LevelSelectActivity.showEraseDialog(activity, setIndex, levelIndex);

		// The sound plays after the erase confirmation has been requested.
		SoundManager.getInstance().playSound(1);
	}

}
