package com.oblafen.gjump;

import android.content.Intent;

/**
 * Waits about 3 seconds, then opens the home screen and finishes the splash screen.
 */
final class SplashTimerThread extends Thread {

	/**
	 * The owning activity.
	 */
	final SplashActivity activity;

	/**
	 * A {@link Thread} object for the splash screen delay.
	 * After the delay is complete it starts the {@linkplain HomeActivity home screen}.
	 */
	SplashTimerThread(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public final void run() {

		try {

			Thread.sleep(3000);

		} catch (InterruptedException e) {
			// Do nothing
		} finally {

			// Because this runs in finally, the home screen opens even when the sleep is
			// interrupted.
			final Intent home = new Intent(activity, HomeActivity.class);
			// CLEAR_TOP removes activities above an existing home instance.
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(home);
			activity.finish();
		}
	}
}
