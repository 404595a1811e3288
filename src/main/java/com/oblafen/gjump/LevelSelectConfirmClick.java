package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.prefs.GameProgress;

/**
 * Confirm button that resets one level's progress and redraws the level list.
 */
final class LevelSelectConfirmClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final LevelSelectActivity activity;

	/**
	 * The dialog instance.
	 */
	private final Dialog dialog;

	private final int setIndex;

	private final int levelIndex;

	/**
	 * On click listener that dismisses the dialog when pressed.
	 * Changes associated level progress and repopulates the screen.
	 */
	LevelSelectConfirmClick(LevelSelectActivity levelSelectActivity, Dialog eDialog, int set, int level) {

		activity = levelSelectActivity;
		dialog = eDialog;
		setIndex = set;
		levelIndex = level;
	}

	public final void onClick(View v) {

		dialog.dismiss();
		// Called before the static reset below, which uses the same progress store.
		GameProgress.getInstance(activity);
		GameProgress.resetLevel(setIndex, levelIndex);
		// Repopulated after the reset so the screen shows the cleared state.
		activity.populateLevels(setIndex, levelIndex);

		SoundManager.getInstance().playSound(1);
	}

}
