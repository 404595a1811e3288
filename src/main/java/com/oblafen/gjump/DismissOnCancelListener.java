/*
 * Reacts to a dialog being cancelled by dismissing that same dialog, so cancelling also closes it.
 */
package com.oblafen.gjump;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	final HomeActivity activity;
	
	DismissOnCancelListener(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		dialog.dismiss();
	}
}
