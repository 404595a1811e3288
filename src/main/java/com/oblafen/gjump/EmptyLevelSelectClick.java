package com.oblafen.gjump;

import android.view.View;

/**
 * Assigned where a clickable view should do nothing, so a click has no effect.
 */
final class EmptyLevelSelectClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final LevelSelectActivity activity;

	/**
	 * An empty {@link View.OnClickListener} that does nothing at all.
	 */
	EmptyLevelSelectClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;
	}

	public final void onClick(View v) {

		// This is an empty on click listener. Nothing to do here.
	}

}
