/*
 * Shows the splash layout, animates a text view with a listener bound to it, and starts
 * SplashTimerThread. While it is open, volume keys advance a hidden sequence of down, up, down,
 * and a back press after all three sets the static konamiUnlocked flag that the menu's link
 * listeners read.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SplashActivity extends Activity {

	boolean started = false;
	
	/**
	 * Progress of the secret key sequence: volume down, volume up, volume down, then back.
	 */
	private static int keyPressCount = 0;
	
	public static boolean konamiUnlocked = false;
	
	@Override
	public void onBackPressed() {
		// Back never calls super, so it cannot close the splash; it only completes the sequence
		// once three volume presses are counted.
		if (keyPressCount == 3) {
			konamiUnlocked = true;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		
		setContentView(R.layout.splash);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_not4every1);
		
		final View v = findViewById(R.id.textView_splash_not4every1);
		
		animation.setAnimationListener(new SplashHideOnAnimationEnd(this, v));
		
		v.startAnimation(animation);
		
		new SplashTimerThread(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Out-of-order presses are ignored rather than resetting the count: down, down, up,
			// down still reaches 3. The count is static, so it is shared across instances in the
			// process.
			if (keyPressCount == 0 || keyPressCount == 2)
				++keyPressCount;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (keyPressCount == 1)
				++keyPressCount;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		
		// Returning true consumes the two volume keys; all other keys take the default path.
		return true;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
