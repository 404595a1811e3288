/*
 * Opens a Twitter profile page from the level-select screen when the attached view is tapped, with
 * the click sound played before the launch.
 */
package com.oblafen.gjump;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class TwitterLinkClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/**
	 * Keeps the activity so the viewer can be started from it.
	 */
	TwitterLinkClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;

	}

	@Override
	public final void onClick(View v) {

		// ACTION_VIEW on an http Uri lets the platform pick the app that shows the page.
		final Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/example_studio"));
		SoundManager.getInstance().playSound(1);
		activity.startActivity(twitter);
		if (!SplashActivity.konamiUnlocked) {
			Map<String, String> track = new HashMap<>();
			track.put("From", "Dialog");
			track.put("Feedback button", "Twitter");
		}
	}

}
