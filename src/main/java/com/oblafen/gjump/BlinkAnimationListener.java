package com.oblafen.gjump;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.oblafen.gjump.utils.LevelButton;

/**
 * A fresh fade animation is loaded on every end, and this listener is reattached, so the blink
 * never stops by itself.
 */
final class BlinkAnimationListener implements Animation.AnimationListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/** Reference to the animated button. */
	private final LevelButton button;

	/**
	 * Restarts the fade animation on the button each time an animation ends,
	 * forcing an endless looping fade effect.
	 */
	BlinkAnimationListener(LevelSelectActivity levelSelectActivity, LevelButton b) {

		activity = levelSelectActivity;
		button = b;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		final Animation alpha = AnimationUtils.loadAnimation(activity, R.anim.fade);
		// Reattaching this listener is what makes the loop continue.
		alpha.setAnimationListener(this);
		button.startAnimation(alpha);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
