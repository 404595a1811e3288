package com.oblafen.gjump;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the Facebook page. The parameters map is filled only when konamiUnlocked is false, and it
 * is never sent anywhere.
 */
final class FacebookClickListener implements View.OnClickListener {

	final HomeActivity activity;

	FacebookClickListener(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Without an app that handles ACTION_VIEW for this URL, startActivity throws
		// ActivityNotFoundException.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.studio"));

		// The click sound is started before the activity switch.
		SoundManager.getInstance().playSound(1);

		activity.startActivity(intent);

		// The map is built and dropped; nothing reads it after this block.
		if (!SplashActivity.konamiUnlocked) {
			final Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("From", "Menu");
			parameters.put("Feedback button", "Facebook");
		}
	}
}
