/*
 * Handles a home-menu click by playing sound 1 and then asking the system, through an ACTION_VIEW
 * intent started from the home activity, to open a fixed web profile page.
 */
package com.oblafen.gjump;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblafen.gjump.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

final class GooglePlusClickListener implements View.OnClickListener {
	
	final HomeActivity activity;
	
	GooglePlusClickListener(final HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/100000000000000000000"));
		
		// The sound is started before startActivity, so it begins before the new screen takes
		// over.
		SoundManager.getInstance().playSound(1);
		
		activity.startActivity(intent);
		
		if (!SplashActivity.konamiUnlocked) {
			final Map<String, String> parameters = new HashMap<String, String>();
			
			parameters.put("From", "Menu");
			parameters.put("Feedback button", "Google+");
		}
	}
}
