/*
 * Tests for the home screen, driven through Robolectric: play starts the world select, the sounds
 * button flips a stored setting along with its icon and the menu theme, the feedback buttons open
 * pages and the Android button appears at 30 completed levels, and back asks before leaving.
 * Screens come from MenuSteps or StartTest.startApp, and progress comes from MenuSteps.solve.
 * menuTheme reads MusicManager's static players map to see whether the menu music plays.
 */
package com.oblafen.gjump;

import static com.oblafen.gjump.MenuSteps.click;
import static com.oblafen.gjump.MenuSteps.resIdOf;
import static com.oblafen.gjump.MenuSteps.shownDialog;
import static com.oblafen.gjump.MenuSteps.solve;
import static com.oblafen.gjump.MenuSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;

import com.oblafen.gjump.audio.MusicManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Map;

/** Jobs 3 to 6: the home screen's buttons and its exit dialog. */
public class HomeTest extends AppTestCase {

	@Test
	public void playOpensWorldSelect() throws InterruptedException {
		HomeActivity home = StartTest.startApp();
		home.findViewById(R.id.button_home_play).performClick();
		started(home, LevelsSetSelectActivity.class);
	}

	/**
	 * The menu theme is taken to be the player under key 0 of MusicManager's private static map,
	 * which is read by reflection.
	 */
	private static MediaPlayer menuTheme() {
		Map<Integer, MediaPlayer> players = ReflectionHelpers.getStaticField(MusicManager.class, "players");
		return players.get(0);
	}

	@Test
	public void musicButtonTogglesSettingIconAndMenuTheme() {
		// MenuSteps.home builds the activity directly, so this test skips the splash that
		// playOpensWorldSelect goes through.
		HomeActivity home = MenuSteps.home();
		View sounds = home.findViewById(R.id.button_home_sounds);
		assertEquals(R.drawable.button_sounds_on, resIdOf(sounds.getBackground()));
		assertTrue(menuTheme().isPlaying());

		sounds.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("settings_sounds", true));
		assertEquals(R.drawable.button_sounds_off, resIdOf(sounds.getBackground()));
		assertFalse(menuTheme().isPlaying());
		HomeActivity again = MenuSteps.home(); // the setting is read back on the next visit
		assertEquals(R.drawable.button_sounds_off, resIdOf(again.findViewById(R.id.button_home_sounds).getBackground()));
		assertFalse(menuTheme().isPlaying());

		sounds.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("settings_sounds", false));
		assertEquals(R.drawable.button_sounds_on, resIdOf(sounds.getBackground()));
		assertTrue(menuTheme().isPlaying());
	}

	@Test
	public void socialButtonsOpenPagesAndAndroidButtonShowsAfter30Levels() {
		// World 0 takes 21 levels (0 to 20) and world 1 takes 8 (0 to 7), for 29 completed, one
		// short of 30.
		solve(0, 0, 20, false);
		solve(1, 0, 7, false);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		View android = home.findViewById(R.id.button_home_android);
		assertEquals(View.INVISIBLE, android.getVisibility()); // 29 completed

		// The 30th completed level. Visibility is only expected to change after the pause and
		// resume that follow, not at the moment of solving.
		solve(1, 8, 1);
		controller.pause().resume();
		assertEquals(View.VISIBLE, android.getVisibility());
		MenuSteps.assertOpensPages(home, id -> home.findViewById(id).performClick(), R.id.button_home_facebook,
				R.id.button_home_twitter, R.id.button_home_gplus, R.id.button_home_android);
	}

	@Test
	public void backAsksBeforeLeaving() {
		HomeActivity home = MenuSteps.home();
		home.onBackPressed();
		Dialog exit = shownDialog();
		click(exit, R.id.button_exitDialog_no);
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		Dialog again = shownDialog();
		assertNotSame(exit, again);
		// The previous security manager is kept so the finally block can put it back, and later
		// tests keep a normal System.exit.
		SecurityManager before = System.getSecurityManager();
		// Every permission check passes, which lets the finally block reinstall the old manager.
		// Only exit is refused, so the yes button's System.exit(0) comes back as a
		// SecurityException with the message "exit 0" instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			again.findViewById(R.id.button_exitDialog_yes).performClick();
			fail("yes should end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// These checks pass only if the yes handler dismissed the dialog, finished the activity
		// and stopped the theme before it called exit, since the exception cuts the handler short.
		assertFalse(again.isShowing());
		assertTrue(home.isFinishing());
		assertFalse(menuTheme().isPlaying());
	}
}
