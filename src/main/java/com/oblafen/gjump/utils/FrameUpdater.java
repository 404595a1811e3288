/*
 * Shows frame number frameIndex modulo the frame count in the dialog's image view, and does
 * nothing once frames has been cleared.
 */
package com.oblafen.gjump.utils;

final class FrameUpdater implements Runnable {
    final FrameAnimator animator;

    FrameUpdater(final FrameAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        if (TutorialDialog.frames != null) {
            animator.dialog.imageView.setImageDrawable(TutorialDialog.frames[TutorialDialog.frameIndex % TutorialDialog.frames.length]);
        }
    }
}
