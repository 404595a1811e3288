/*
 * Opens the app's own store listing through the market scheme from the level-select screen when
 * the attached view is tapped, playing the click sound first.
 */
package com.oblafen.gjump;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class MarketLinkClick implements View.OnClickListener {

	/** The owning activity. */
	final LevelSelectActivity activity;

	/**
	 * Keeps the activity because the intent is started from it.
	 */
	MarketLinkClick(LevelSelectActivity levelSelectActivity) {

		activity = levelSelectActivity;
	}

	@Override
	public final void onClick(View v) {

		// The market Uri carries this app's package name, so the store opens its details page.
		final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.oblafen.gjump"));
		// The sound plays before the launch attempt, so it is heard even when no store app is
		// found.
		SoundManager.getInstance().playSound(1);
		try {
			activity.startActivity(market);
		} catch (ActivityNotFoundException e) {
			// No app on this device handles the market scheme: the tap does nothing.
		}
		if (!SplashActivity.konamiUnlocked) {
			Map<String, String> track = new HashMap<>();
			track.put("From", "Dialog");
			track.put("Feedback button", "Android");
		}
	}

}
