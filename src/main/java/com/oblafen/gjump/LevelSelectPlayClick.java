package com.oblafen.gjump;

import android.content.Intent;
import android.view.View;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.prefs.GameProgress;

/**
 * Play listener for an achievement set; the launch is gated on the achievement for the selected
 * set being unlocked.
 */
final class LevelSelectPlayClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final LevelSelectActivity activity;

	/**
	 * If the selected level is unlocked by the user, a new intent to launch the
	 * {@linkplain GameActivity} is formed and launched together with required
	 * data through extras. Else a dialog is shown preventing to continue.
	 * 
	 * @see GameActivity
	 */
	LevelSelectPlayClick(LevelSelectActivity levelSelectActivity) {
		activity = levelSelectActivity;
	}

	public final void onClick(View v) {

		// Called before the static check below, which reads from the same progress store.
		GameProgress.getInstance(activity);
		if (GameProgress.isAchievementUnlocked(activity.selectedWorld)) {

			final Intent intent = new Intent(activity, GameActivity.class);
			// The set extra is fixed at 77 here, while the selected set id is passed as the level
			// extra.
			intent.putExtra("levelsSetId", 77);
			intent.putExtra("levelId", activity.selectedWorld);
			intent.putExtra("levelProgress", 0);
			MusicManager.stopAll(true);
			MusicManager.playing = false;
			// Written before launch so the static value is set when the game screen reads it.
			GameActivity.setId = activity.selectedWorld;
			activity.startActivity(intent);
		} else {
			LevelSelectActivity.showAchievementDialog(activity);
		}
		// The click sound plays on both branches, including the locked one.
		SoundManager.getInstance().playSound(1);
	}

}
