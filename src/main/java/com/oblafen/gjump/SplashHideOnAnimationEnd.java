package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the splash view once its animation ends; INVISIBLE keeps the view's layout space.
 */
final class SplashHideOnAnimationEnd implements Animation.AnimationListener {

	/**
	 * The owning activity.
	 */
	final SplashActivity activity;

	/** Reference to the animated {@link View} instance. */
	private final View view;

	/**
	 * Listener that simply hides the animated view once its animation ends.
	 */
	SplashHideOnAnimationEnd(SplashActivity splashActivity, View v) {

		activity = splashActivity;
		view = v;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
