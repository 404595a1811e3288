package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was given; it plays no sound, unlike the other dialog buttons.
 */
final class DialogDismissClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/** Reference to the determining {@link Dialog} */
	private final Dialog dialog;

	/**
	 * Dismisses parent dialog.
	 */
	DialogDismissClick(LevelSelectActivity levelSelectActivity, Dialog eDialog) {

		activity = levelSelectActivity;
		dialog = eDialog;
	}

	public final void onClick(View v) {

		dialog.dismiss();
	}

}
