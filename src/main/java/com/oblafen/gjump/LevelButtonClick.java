package com.oblafen.gjump;

import android.content.Intent;
import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.utils.LevelButton;

/**
 * The clicked view must be a LevelButton, or the cast throws ClassCastException.
 */
final class LevelButtonClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/**
	 * If pressed level is unlocked by the user, the {@link GameActivity} is launched
	 * with appropriate parameters, else a dialog shows up preventing a player
	 * to continue.
	 * 
	 * @see GameActivity
	 */
	LevelButtonClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;
	}

	public final void onClick(View v) {

		final LevelButton pressed = (LevelButton) v;
		// A state of -1 marks a locked level; any other state value is passed on as level
		// progress.
		if (pressed.getState() != -1) {

			final Intent intent = new Intent(activity, GameActivity.class);
			intent.putExtra("levelsSetId", pressed.getWorld());
			intent.putExtra("levelId", pressed.getLevel());
			intent.putExtra("levelProgress", pressed.getState());
			MusicManager.stopAll(true);
			MusicManager.playing = false;

			// The static set id must match the world extra before the game starts.
			GameActivity.setId = pressed.getWorld();

			// Started for result with request code 1 so this screen can react when the game
			// returns.
			activity.startActivityForResult(intent, 1);

			SoundManager.getInstance().playSound(1);

		} else {

			// No sound plays on the locked branch.
			activity.showLockedLevelDialog();

		}
	}
}
