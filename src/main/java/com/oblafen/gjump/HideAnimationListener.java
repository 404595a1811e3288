package com.oblafen.gjump;

import android.view.View;
import android.view.animation.Animation;

/**
 * When a branch animation ends, hides its view and releases the start branch. It then starts the
 * branch at pathEndId, which chains the animations.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	private final View v;
	private final int pathStartId;
	private final int pathEndId;
	final HomeActivity activity;
	
	HideAnimationListener(final HomeActivity activity, final View v, final int pathStartId, final int pathEndId) {
		this.activity = activity;
		
		this.v = v;
		this.pathStartId = pathStartId;
		this.pathEndId = pathEndId;
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		;
	}
	
	@Override
	public final void onAnimationEnd(Animation anim) {
		this.v.setVisibility(View.INVISIBLE);
		
		// Remove the branch id from the list of shown branches
		HomeActivity.shownBranches.remove(Integer.valueOf(this.pathStartId));
		
		activity.animateBranch(pathEndId);
	}
	
	@Override
	public final void onAnimationRepeat(Animation anim) {
		;
	}
}
