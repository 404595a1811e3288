package com.oblafen.gjump;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the magnify animation on the newly selected item view.
 */
final class LevelsSetSelectedListener implements AdapterView.OnItemSelectedListener {

	/** The owning activity. */
	final LevelsSetSelectActivity activity;

	/**
	 * This {@link AdapterView.OnItemSelectedListener} assigns an animation to the
	 * selected image.
	 */
	LevelsSetSelectedListener(LevelsSetSelectActivity levelsSetSelectActivity) {

		activity = levelsSetSelectActivity;
	}

	public final void onItemSelected(AdapterView parent, View v, int position, long id) {

		// The item view can be null, so it is checked before the animation starts.
		if (v != null) {
			v.startAnimation(activity.magnifyAnimation);
		}
	}

	public final void onNothingSelected(AdapterView parent) {
	}

}
