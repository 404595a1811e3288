package com.oblafen.gjump;

import android.view.View;

/**
 * Assigned where a clickable view in the game should do nothing, so a click has no effect.
 */
final class GameEmptyClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * An empty {@link View.OnClickListener} that does nothing at all.
	 */
	GameEmptyClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		// This is an empty on click listener. Nothing to do here.
	}

}
