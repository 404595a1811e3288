/*
 * Help dialog in the simple dialog style that closes on any touch that reaches it unhandled by its
 * child views.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

final class LevelSelectHelpDialog extends Dialog {

	/** The owning activity. */
	final LevelSelectActivity activity;

	LevelSelectHelpDialog(LevelSelectActivity levelSelectActivity, Context context) {
		super(context, R.style.simpleDialogStyle);

		activity = levelSelectActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true reports the touch as consumed.
		dismiss();
		return true;
	}

}
