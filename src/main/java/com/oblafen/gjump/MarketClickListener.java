/*
 * Handles the home menu's store button: plays sound 1, then asks the system to view this app's
 * details page through a market-scheme URI.
 */
package com.oblafen.gjump;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class MarketClickListener implements View.OnClickListener {

	final HomeActivity activity;
	
	MarketClickListener(final HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.oblafen.gjump"));
		
		SoundManager.getInstance().playSound(1);
		
		// Only the launch is guarded, so the click sound has already played even when no app
		// handles the URI.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on this device handles the market scheme: the tap does nothing.
		}
		
		if (!SplashActivity.konamiUnlocked) {
			final Map<String, String> parameters = new HashMap<String, String>();
			
			parameters.put("From", "Menu");
			parameters.put("Feedback button", "Android");
		}
	}
}
