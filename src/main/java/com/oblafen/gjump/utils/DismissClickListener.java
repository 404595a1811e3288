/*
 * Click handler that stops the tutorial animation loop, clears the shared frames so queued updates
 * draw nothing, and dismisses the dialog.
 */
package com.oblafen.gjump.utils;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {

    final TutorialDialog dialog;

    DismissClickListener(final TutorialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        TutorialDialog.running = false;
        TutorialDialog.frames = null;
        dialog.dismiss();
    }
}
