/*
 * Makes the in-game restart button keep blinking. Each time the fade ends, a new R.anim.fade is
 * loaded through the ScoreUpdater's activity and started on the button.
 */
package com.oblafen.gjump;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

final class RestartBlinkListener implements Animation.AnimationListener {
	private final Button button;
    final ScoreUpdater owner; 
    
    RestartBlinkListener(ScoreUpdater su, Button b) {
        owner = su;
        button = b;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Each new animation gets this listener again, so the loop carries on by itself.
        Animation fadeanim = AnimationUtils.loadAnimation(owner.activity, R.anim.fade);
        fadeanim.setAnimationListener(this);
        button.startAnimation(fadeanim);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
