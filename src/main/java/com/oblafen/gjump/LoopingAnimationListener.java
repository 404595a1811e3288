/*
 * Replays an animation on one view without end: each time a run ends, the listener loads the same
 * resource again, attaches itself and starts it on the view.
 */
package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class LoopingAnimationListener implements Animation.AnimationListener {

	final HomeActivity activity;
	private final int animationId;
	private final View view;
	
	LoopingAnimationListener(final HomeActivity activity, final int animationId, final View view) {
		this.activity = activity;
		
		this.animationId = animationId;
		this.view = view;
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		;
	}
	
	@Override
	public final void onAnimationEnd(Animation anim) {
		
		anim = AnimationUtils.loadAnimation(activity, animationId);
		
		// Reattaching this listener carries the loop; without it the newly loaded animation would
		// stop after one run.
		anim.setAnimationListener(this);
		
		view.startAnimation(anim);
	}
	
	@Override
	public final void onAnimationRepeat(Animation anim) {
		;
	}
}
