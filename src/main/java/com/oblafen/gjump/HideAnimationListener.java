package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;

/**
 * When a branch animation ends, hides its view and releases its branch. It then starts the same
 * animation on another free branch, which chains the animations.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	private final View v;
	private final int branchIndex;
	private final int animationId;
	final HomeActivity activity;
	
	HideAnimationListener(final HomeActivity activity, final View v, final int branchIndex, final int animationId) {
		this.activity = activity;
		
		this.v = v;
		this.branchIndex = branchIndex;
		this.animationId = animationId;
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		;
	}
	
	@Override
	public final void onAnimationEnd(Animation anim) {
		this.v.setVisibility(View.INVISIBLE);
		
		// Remove the branch id from the list of shown branches
		HomeActivity.shownBranches.remove(Integer.valueOf(this.branchIndex));
		
		activity.animateBranch(animationId);
	}
	
	@Override
	public final void onAnimationRepeat(Animation anim) {
		;
	}
}
