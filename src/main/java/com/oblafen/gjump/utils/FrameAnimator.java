package com.oblafen.gjump.utils;

import android.os.Handler;

final class FrameAnimator implements Runnable {

    final TutorialDialog dialog;
    private final Handler handler;

    FrameAnimator(final TutorialDialog dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // There is an initial delay before the first frame is posted.
            Thread.sleep(100);
        }
        catch (Exception ex) {}

        while (TutorialDialog.running) {
            // Notify the UI thread to change the image
            handler.post(new FrameUpdater(this));

            // Freeze for a while longer if it is the last image on the set
            try {
                // Five images make up one tutorial, so the fifth of each group (index % 5 == 4)
                // stays on screen for 1950 ms instead of 650.
                Thread.sleep(TutorialDialog.frameIndex % 5 == 4 ? 1950 : 650);
            }
            catch (Exception ex) {}

            // The index grows without bound. The reader wraps it with % frames.length.
            TutorialDialog.frameIndex++;
        }
    }
}
