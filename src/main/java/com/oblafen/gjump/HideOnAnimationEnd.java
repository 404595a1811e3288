/*
 * Animation listener that makes a view invisible once the animation it is attached to finishes;
 * the start and repeat callbacks do nothing.
 */
package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {

	/**
	 * The owning activity.
	 */
	final LevelSelectActivity activity;

	/**
	 * Reference to the target view.
	 */
	private final View view;

	HideOnAnimationEnd(LevelSelectActivity levelSelectActivity, View v) {

		activity = levelSelectActivity;
		view = v;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// INVISIBLE keeps the view's layout space, so nearby views do not shift when it
		// disappears.
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
