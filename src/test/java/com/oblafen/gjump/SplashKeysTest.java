/*
 * Tests the splash's key sequence: volume down, up, down, then back. Each key is sent as a down
 * and an up event through the window's decor view. The static konamiUnlocked must stay false until
 * back is pressed. A level is then opened and its drawing is captured through a Canvas that
 * records text, to look for the testing-mode banner and an FPS readout.
 */
package com.oblafen.gjump;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 2: volume down, up, down, then back on the splash turns on the testing mode a level draws. */
public class SplashKeysTest extends AppTestCase {

	/**
	 * konamiUnlocked and the private keyPressCount are static and outlive the test, so both are
	 * reset for the tests that follow.
	 */
	@After
	public void lockAgain() {
		SplashActivity.konamiUnlocked = false;
		ReflectionHelpers.setStaticField(SplashActivity.class, "keyPressCount", 0);
	}

	private static void press(SplashActivity splash, int key) {
		View window = splash.getWindow().getDecorView();
		// Only the down event has to be handled; the result of the up event is ignored.
		assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void keySequenceUnlocksTestingModeInLevels() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays the window out, so keys reach it
		for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN})
			press(splash, key);
		assertFalse(SplashActivity.konamiUnlocked);
		press(splash, KeyEvent.KEYCODE_BACK);
		assertTrue(SplashActivity.konamiUnlocked);
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) { // let the splash timer end here, not in a later test
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}

		// World 0, level 1, started straight from an intent without going through the menus.
		Intent play = new Intent().putExtra("levelsSetId", 0).putExtra("levelId", 1);
		Robolectric.buildActivity(GameActivity.class, play).setup();
		List<String> drawn = new ArrayList<>();
		// drawText is overridden to record each string instead of drawing it. Other drawing calls
		// still render to the bitmap.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};
		// The level's view is reached through GameActivity's static gameView field after setup.
		GameActivity.gameView.draw(canvas);
		assertTrue(drawn.toString(), drawn.contains(">> TESTING MODE <<"));
		assertTrue(drawn.toString(), drawn.stream().anyMatch(t -> t.startsWith("FPS: ")));
	}
}
