/*
 * Dialog for the set-select screen, in the simple dialog style, that closes as soon as a touch
 * reaches it unhandled by its child views.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

final class LevelsSetTouchDialog extends Dialog {

	/** The owning activity. */
	final LevelsSetSelectActivity activity;

	LevelsSetTouchDialog(LevelsSetSelectActivity levelsSetSelectActivity, Context context) {
		super(context, R.style.simpleDialogStyle);

		activity = levelsSetSelectActivity;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true reports the touch as consumed.
		dismiss();
		return true;
	}

}
