/*
 * When a dialog is cancelled, dismisses it and passes -1 to the game activity's returnResult.
 */
package com.oblafen.gjump;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final GameActivity activity; 
    
    DialogCancelListener(GameActivity ga) {
        activity = ga;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.returnResult(-1);
	}
}
