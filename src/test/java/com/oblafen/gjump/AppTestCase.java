package com.oblafen.gjump;

import com.oblafen.gjump.audio.MusicManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the app's tests: Robolectric's MediaPlayer only plays media it is told about, and frames
 * run only as a test moves the clock, since the menu animations never end. The app's statics outlive
 * a test: each starts as a new process would, with no music playing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void setUpHost() {
		ShadowChoreographer.setPaused(true);
		// Every source reports a duration of 1,000,000,000 ms and no preparation delay, so any
		// media prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000_000_000, 0));
		// Runs after the provider is set, so stopping uses the test's media setup.
		MusicManager.stopAll(true);
	}
}
