package com.oblafen.gjump;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.prefs.GameProgress;

/**
 * The long id is cast to int and used both as the adapter index and as the status index.
 */
final class LevelsSetItemClick implements AdapterView.OnItemClickListener {

	/** The owning activity. */
	final LevelsSetSelectActivity activity;

	/**
	 * If pressed level set is unlocked by the user, the {@link LevelSelectActivity} is launched
	 * with appropriate parameters, else a dialog shows up preventing a player
	 * to continue.
	 * 
	 * @see LevelSelectActivity
	 */
	LevelsSetItemClick(LevelsSetSelectActivity levelsSetSelectActivity) {

		activity = levelsSetSelectActivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Set id 99 is a special entry: its feedback dialog only opens after 30 completed levels;
		// below that, the click does nothing.
		if (LevelsSetSelectActivity.adapter.getLevelSet((int) id).getSetId() == 99) {

			GameProgress.getInstance(activity);
			if (GameProgress.countAllCompleted() >= 30)
				LevelsSetSelectActivity.showFeedbackDialog(activity);
		} else {

			// A status of -1 marks a locked set.
			if (activity.setStatuses[(int) id] != -1) {

				final Intent intent = new Intent(activity, LevelSelectActivity.class);
				intent.putExtra("levelsSetId", LevelsSetSelectActivity.adapter.getLevelSet((int) id).getSetId());
				// Music is flagged as playing so it keeps going into the level screen.
				MusicManager.playing = true;
				// Request code 0 lets this screen handle the return from the level screen.
				activity.startActivityForResult(intent, 0);
				SoundManager.getInstance().playSound(1);
			} else {
				LevelsSetSelectActivity.showLockedSetDialog(activity);
			}
		}
	}

}
