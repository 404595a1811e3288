/*
 * Handles the menu key while a dialog has focus. When the game menu is disabled, it closes the
 * pause dialog if it is showing; otherwise it calls GameActivity.disableMenu.
 */
package com.oblafen.gjump;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements DialogInterface.OnKeyListener {
    final GameActivity activity; 
    
    MenuKeyListener(GameActivity ga) {
        activity = ga;
    }

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!activity.menuEnabled) {
	            if (activity.pauseDialog.isShowing()) {
	                activity.pauseDialog.dismiss();
	            }
	            
			}
			else
				GameActivity.disableMenu(activity);
		}
		// Returning false leaves the key event unconsumed, so the dialog's own key handling still
		// runs.
		return false;
	}

}
