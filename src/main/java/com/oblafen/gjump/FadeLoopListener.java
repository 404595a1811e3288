/*
 * Keeps a star fade running on one view without end. Each time the animation ends, a new copy of
 * R.anim.fade_star is loaded and started on the same view, with this same listener attached.
 */
package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class FadeLoopListener implements Animation.AnimationListener {
	private final int animationId;
    private final View view;
    final GameActivity activity; 
    
    FadeLoopListener(GameActivity ga, View v) {
        activity = ga;
        animationId = R.anim.fade_star;
        view = v;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A fresh Animation is loaded each cycle rather than restarting the one that just ended.
        Animation fadeanim = AnimationUtils.loadAnimation(activity, animationId);
        fadeanim.setAnimationListener(this);
        view.startAnimation(fadeanim);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
