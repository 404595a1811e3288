package com.oblafen.gjump;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Back-button cancel closes the dialog and returns RESULT_OK to the calling screen.
 */
final class GameDialogCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Handling the back button is done here. Canceling the dialog passes a
	 * result code to the previous activity.
	 */
	GameDialogCancelListener(GameActivity game) {

		activity = game;
	}

	public final void onCancel(DialogInterface dialog) {

		dialog.dismiss();
		activity.returnResult(Activity.RESULT_OK);
	}

}
