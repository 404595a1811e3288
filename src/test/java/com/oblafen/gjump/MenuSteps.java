package com.oblafen.gjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.LevelButton;
import com.oblafen.gjump.utils.PuzzleData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.IntConsumer;

/** Steps the menu tests share: progress as play leaves it, and the way from screen to screen. */
final class MenuSteps {

	private MenuSteps() {
	}

	/** Finishes a level with the given number of moves, as the game's GameProgress.saveScore does. */
	static void solve(int world, int level, int moves) {
		// Asks for the instance first, so GameProgress has the application's context before the
		// static saveScore runs.
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		// saveScore answers false for a score it does not keep, such as one over the level's
		// limit, so such a call fails here.
		assertTrue(GameProgress.saveScore(world, level, moves));
	}

	/** Finishes levels from..to of a world in order, perfectly (within the rule) or just within the limit. */
	static void solve(int world, int from, int to, boolean perfect) {
		// Both ends are included; with from greater than to, nothing is solved.
		for (int level = from; level <= to; level++)
			solve(world, level, perfect ? PuzzleData.getRule(world, level) : PuzzleData.getLimit(world, level));
	}

	static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The intent the activity started last, checked to lead to the given screen. */
	static Intent started(Activity from, Class<? extends Activity> to) {
		// Takes the intent off the shadow's queue, so a second call sees the next one; with
		// nothing started, the null intent fails the test on the next line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Home's play button, then the world select it starts. */
	static ActivityController<LevelsSetSelectActivity> worldSelect() {
		HomeActivity home = home();
		home.findViewById(R.id.button_home_play).performClick();
		// Built from the very intent home started, as Android would.
		return Robolectric.buildActivity(LevelsSetSelectActivity.class, started(home, LevelsSetSelectActivity.class))
				.setup();
	}

	/** A tap on the world in the gallery, then the level select it starts. */
	static LevelSelectActivity levelSelect(int world) {
		LevelsSetSelectActivity worlds = worldSelect().get();
		// The world index serves as both position and id.
		worlds.gallery.performItemClick(null, world, world);
		return Robolectric.buildActivity(LevelSelectActivity.class, started(worlds, LevelSelectActivity.class))
				.setup().get();
	}

	/** The button of a level: the grid runs down its 7 columns of 3 (level = 3 * column + row). */
	static LevelButton levelButton(LevelSelectActivity levels, int level) {
		// Level 10, for one, sits in row 1 (10 % 3), column 3 (10 / 3).
		TableRow row = (TableRow) ((TableLayout) levels.findViewById(R.id.table_levelsSelect_levels)).getChildAt(level % 3);
		return (LevelButton) row.getChildAt(level / 3).findViewById(R.id.imageButton_level);
	}

	static Dialog shownDialog() {
		// Null when no dialog was ever shown, which fails the check on the next line.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static int resIdOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Clicks the four feedback buttons (Facebook, Twitter, Google+, Android, in this order) and checks
	 * the page each opens; on a device with no store app, Android then opens nothing.
	 */
	static void assertOpensPages(Activity activity, IntConsumer click, int... buttons) {
		// Matched by prefix, so the app may add a path or query after each of these.
		String[] pages = {"http://www.facebook.com/", "http://www.twitter.com/", "http://plus.google.com/",
				"market://details?id=com.oblafen.gjump"};
		// buttons needs at least four ids, in the order of these pages.
		for (int i = 0; i < pages.length; i++) {
			click.accept(buttons[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString(), intent.getDataString().startsWith(pages[i]));
		}
		// From here on, an intent no installed activity resolves is not started, as on a device
		// with no store app; the click must then start nothing and must not throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click.accept(buttons[3]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	static void click(Dialog dialog, int id) {
		View button = dialog.findViewById(id);
		// True only when the view had a click listener to call.
		assertTrue(button.performClick());
	}
}
