/*
 * Dialog in the simple dialog style that closes on any touch it receives that no view inside it
 * consumed.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

final class LevelSelectDialog extends Dialog {

	/** The owning activity. */
	final LevelSelectActivity activity;

	LevelSelectDialog(LevelSelectActivity levelSelectActivity, Context context) {
		super(context, R.style.simpleDialogStyle);

		activity = levelSelectActivity;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true marks the touch as handled after dismissing.
		dismiss();
		return true;
	}
}
