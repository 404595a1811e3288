/*
 * Opens a social profile page from the level-select screen when the attached view is tapped,
 * playing the click sound before the page is launched.
 */
package com.oblafen.gjump;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class FacebookLinkClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/**
	 * Keeps the activity so the click can start the viewer from it.
	 */
	FacebookLinkClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;
	}

	@Override
	public final void onClick(View v) {

		// ACTION_VIEW with an http Uri lets the platform pick a browser or matching app to show
		// the page.
		final Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.studio"));
		SoundManager.getInstance().playSound(1);
		activity.startActivity(facebook);
		if (!SplashActivity.konamiUnlocked) {
			Map<String, String> track = new HashMap<>();
			track.put("From", "Dialog");
			track.put("Feedback button", "Facebook");
		}
	}

}
