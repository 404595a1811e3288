/*
 * Click handler that closes the dialog it was built with and then plays sound 1.
 */
package com.oblafen.gjump;

import android.app.Dialog;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

final class HomeDialogDismissListener implements View.OnClickListener {
	/**
	 * Bound at construction, so each dialog needs its own listener instance.
	 */
	private final Dialog dialog;
	final HomeActivity activity;
	
	HomeDialogDismissListener(final HomeActivity activity, final Dialog dialog) {
		this.activity = activity;
		
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		
		SoundManager.getInstance().playSound(1);
	}
}
