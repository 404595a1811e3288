/*
 * Opens a Google+ profile page from the level-select screen when the attached view is tapped,
 * playing the click sound just before the launch.
 */
package com.oblafen.gjump;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class GooglePlusLinkClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/**
	 * Keeps the activity because the intent is started from it.
	 */
	GooglePlusLinkClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;

	}

	@Override
	public final void onClick(View v) {

		// An ACTION_VIEW intent on an http Uri is resolved by the platform to a browser or an app
		// that claims such links.
		final Intent googlePlus = new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/100000000000000000000"));
		SoundManager.getInstance().playSound(1);
		activity.startActivity(googlePlus);
		if (!SplashActivity.konamiUnlocked) {
			Map<String, String> track = new HashMap<>();
			track.put("From", "Dialog");
			track.put("Feedback button", "Google+");
		}
	}

}
