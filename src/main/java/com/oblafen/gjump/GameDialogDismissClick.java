package com.oblafen.gjump;

import android.view.View;

/**
 * Closes the pause dialog without playing any sound.
 */
final class GameDialogDismissClick implements View.OnClickListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * This listener simply dismisses the pause dialog, after clicked.
	 */
	GameDialogDismissClick(GameActivity game) {

		activity = game;
	}

	public final void onClick(View v) {

		activity.pauseDialog.dismiss();
	}

}
