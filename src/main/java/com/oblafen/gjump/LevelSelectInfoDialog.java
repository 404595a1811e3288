/*
 * Info dialog in the simple dialog style; any touch passed on to the dialog itself closes it at
 * once.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

final class LevelSelectInfoDialog extends Dialog {

	/** The owning activity. */
	final LevelSelectActivity activity;

	LevelSelectInfoDialog(LevelSelectActivity levelSelectActivity, Context context) {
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
