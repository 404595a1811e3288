/*
 * Follows the launch path from GStart to SplashActivity to HomeActivity. GStart must start the
 * splash and finish itself. The splash moves on through its own timer thread, so the test waits in
 * real time and runs the main looper until the home intent appears. The resulting home screen is
 * checked for its visible, clickable buttons, and its visible view tree is printed.
 */
package com.oblafen.gjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 1: GStart -> SplashActivity (its timer thread) -> HomeActivity. Also the README's start
 * command: it prints what the home screen shows.
 */
public class StartTest extends AppTestCase {

	/** Follows the launcher to the home screen as Android would, and returns it. */
	static HomeActivity startApp() throws InterruptedException {
		// GStart is expected to hand straight over to the splash and finish, so the splash is
		// built from the intent GStart started.
		GStart start = Robolectric.buildActivity(GStart.class).setup().get();
		Intent toSplash = shadowOf(start).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		assertTrue(start.isFinishing());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		Intent toHome = null;
		// Polls for up to 100 rounds of 100 ms, about 10 seconds. The sleep gives the splash's
		// timer thread real time to run, and idling the main looper runs whatever that thread
		// posted.
		for (int i = 0; i < 100 && toHome == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			toHome = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Home is built from the splash's own intent, so it receives any extras the splash passed.
		return Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
	}

	@Test
	public void launcherLeadsThroughSplashToHome() throws InterruptedException {
		HomeActivity home = startApp();
		for (int id : new int[] {R.id.button_home_play, R.id.button_home_sounds, R.id.button_home_facebook,
				R.id.button_home_twitter, R.id.button_home_gplus}) {
			View v = home.findViewById(id);
			assertEquals(View.VISIBLE, v.getVisibility());
			assertTrue(v.hasOnClickListeners());
		}
		System.out.println("Home screen shows:");
		print(home.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// A view that is not visible is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// A view with no id prints no id; any other view prints its resource entry name.
		String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Only views with an id or text are printed, but the walk still goes through the children
		// of unnamed groups. The indent never grows, so the output is a flat list.
		if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
	}
}
