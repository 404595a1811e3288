/*
 * Tests for a world's level select, reached as a player would through MenuSteps.levelSelect (home,
 * then world select, then a gallery tap). They cover the grid's states, images and numbers,
 * starting open levels, the locked dialog, the result returned on back, the long-press details
 * with their erase, the achievement button, the one-time feedback dialog at 78 completed levels
 * and the ending message. Progress is written beforehand with MenuSteps.solve, and a new activity
 * is built whenever the screen has to reread it.
 */
package com.oblafen.gjump;

import static com.oblafen.gjump.MenuSteps.click;
import static com.oblafen.gjump.MenuSteps.levelButton;
import static com.oblafen.gjump.MenuSteps.resIdOf;
import static com.oblafen.gjump.MenuSteps.shownDialog;
import static com.oblafen.gjump.MenuSteps.solve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.LevelButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 10: the level select of a world, its long-press dialog and its achievement button. */
public class LevelSelectTest extends AppTestCase {

	/** The number drawn over a level's button. */
	private static String number(LevelButton button) {
		// The number label is a sibling of the button inside the same grid cell, so it is found
		// through the button's parent.
		return ((TextView) ((View) button.getParent()).findViewById(R.id.textView_level_id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void levelGridShowsStatesStartsOpenLevelsAndReturnsTheWorld() {
		// Finishing world 0 opens world 1. Levels 0 and 1 of world 1 are then scored as the
		// comments show, and level 2 stays open and unsolved.
		solve(0, 0, 20, false); // opens world 1
		solve(1, 0, 1); // perfect (rule 1)
		solve(1, 1, 2); // within the limit 2, over the rule 1
		LevelSelectActivity levels = MenuSteps.levelSelect(1);

		TableLayout table = levels.findViewById(R.id.table_levelsSelect_levels);
		// The grid has 3 rows of 7 cells each, so 21 buttons. Level n sits in row n % 3 and column
		// n / 3 (for example level 5 is in row 2, column 1).
		assertEquals(3, table.getChildCount());
		int[] scores = GameProgress.loadScores(1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		for (int level = 0; level < 21; level++) {
			assertEquals(7, ((TableRow) table.getChildAt(level % 3)).getChildCount());
			LevelButton button = levelButton(levels, level);
			assertEquals(level, button.getLevel());
			assertEquals(scores[level], button.getState());
			// A number shows only for a level with score 0, meaning open and unsolved. Level 2
			// shows "3", while solved levels and locked levels (score -1) show an empty string.
			assertEquals(scores[level] == 0 ? String.valueOf(level + 1) : "", number(button));
		}
		// Pairs of level and expected image: perfect, finished within the limit, open, and locked.
		int[][] looks = {{0, R.drawable.level_finished_best}, {1, R.drawable.level_finished},
				{2, R.drawable.level_unlocked}, {6, R.drawable.level_locked}};
		for (int[] look : looks) {
			levelButton(levels, look[0]).draw(canvas);
			assertEquals("level " + look[0], look[1], resIdOf(levelButton(levels, look[0]).getDrawable()));
		}
		// Only level 0 is within its rule, so there is 1 perfect out of 21.
		assertEquals("1/21", text(levels, R.id.textView_levelSelect_perfects));

		levelButton(levels, 5).performClick();
		// An open level starts GameActivity for a result with request code 1, passing the world in
		// levelsSetId and the level in levelId.
		IntentForResult play = shadowOf(levels).getNextStartedActivityForResult();
		assertEquals(GameActivity.class.getName(), play.intent.getComponent().getClassName());
		assertEquals(1, play.intent.getIntExtra("levelsSetId", -1));
		assertEquals(5, play.intent.getIntExtra("levelId", -1));
		assertEquals(1, play.requestCode);

		shadowOf(levels).clearNextStartedActivities();
		levelButton(levels, 6).performClick();
		assertNull(shadowOf(levels).getNextStartedActivity());
		assertNotNull(shownDialog().findViewById(R.id.header_lockedDialog));

		levels.findViewById(R.id.button_levelSelect_back).performClick();
		assertTrue(levels.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(levels).getResultCode());
		// Back finishes the screen with RESULT_OK and hands the world id back in the result
		// intent.
		assertEquals(1, shadowOf(levels).getResultIntent().getIntExtra("levelsSetId", -1));
	}

	@Test
	public void longPressShowsLevelDetailsAndErasesItsScore() {
		solve(0, 0, 19, true);
		solve(0, 20, 3); // within the limit 3, over the rule 2: the world is not completed
		LevelSelectActivity levels = MenuSteps.levelSelect(0);
		levelButton(levels, 20).performLongClick(); // the context menu stays empty: the activity shows its own dialog
		Dialog details = shownDialog();
		// The header counts from 1: world 0 and level 20 read as "1.21". "Best" is the score over
		// the level's limit (3/3), and OCD shows the rule (2).
		assertEquals("Level 1.21", text(details, R.id.header_contextDialog));
		assertEquals("Best:  3/3", text(details, R.id.textView_contextDialog_playerScore));
		assertEquals("OCD:  2", text(details, R.id.textView_contextDialog_OCD));

		// saveScore accepts the lower score of 2 over the kept 3, and a new level select is built
		// to reread it.
		solve(0, 20, 2); // now every level within its rule: the world is completed
		levels = MenuSteps.levelSelect(0);
		levelButton(levels, 20).performLongClick();
		details = shownDialog();
		assertEquals("that", text(details, R.id.header_contextDialog)); // the clue, in BrailleF
		assertNotSame(HomeActivity.scoreTypeface, ((TextView) details.findViewById(R.id.header_contextDialog)).getTypeface());
		assertEquals("Best:  2/3", text(details, R.id.textView_contextDialog_playerScore));

		// Taken before the erase so that only level 20 is expected to change.
		int[] scores = GameProgress.loadScores(0);
		// Erasing goes through a second confirm dialog; the details dialog closes first.
		click(details, R.id.button_contextDialog_erase);
		assertFalse(details.isShowing());
		Dialog confirm = shownDialog();
		assertEquals(levels.getString(R.string.erase), text(confirm, R.id.header_exitDialog));
		click(confirm, R.id.button_exitDialog_yes);
		assertFalse(confirm.isShowing());
		scores[20] = 0; // unsolved but open; the other levels keep their scores
		assertArrayEquals(scores, GameProgress.loadScores(0));
		assertEquals(0, levelButton(levels, 20).getState());
	}

	@Test
	public void achievementUnlocksWithTheWorldsRuleAndStartsTheBonusLevel() {
		solve(0, 0, 19, false);
		LevelSelectActivity levels = MenuSteps.levelSelect(0);
		shadowOf(levels).clearNextStartedActivities();
		levels.findViewById(R.id.button_levelSelect_achievement).performClick();
		Dialog locked = shownDialog();
		// World 0 is numbered from 1 in the header.
		assertEquals("Achievement #1", text(locked, R.id.header_achievementDialog));
		assertEquals(levels.getString(R.string.achiev1), text(locked, R.id.text_achievementDialog));
		assertNull(shadowOf(levels).getNextStartedActivity());

		solve(0, 20, 3); // every level of world 0 finished: rule 0
		levels = MenuSteps.levelSelect(0);
		assertTrue(GameProgress.isAchievementUnlocked(0));
		ImageButton achievement = levels.findViewById(R.id.button_levelSelect_achievement);
		assertEquals(R.drawable.button_achievements, resIdOf(achievement.getDrawable()));
		achievement.performClick();
		Intent bonus = shadowOf(levels).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), bonus.getComponent().getClassName());
		// The bonus level is world id 77, level 0.
		assertEquals(77, bonus.getIntExtra("levelsSetId", -1));
		assertEquals(0, bonus.getIntExtra("levelId", -1));
	}

	@Test
	public void feedbackDialogOnceAt78LevelsAndEndingMessageAsHeader() {
		// Three full worlds give 63 levels; with the 14 levels below, world 3 brings the total to
		// 77.
		solve(0, 0, 20, false);
		solve(1, 0, 20, false);
		solve(2, 0, 20, false);
		for (int level : new int[] {0, 1, 2, 3, 5, 6, 8, 9, 11, 12, 14, 15, 17, 18}) // 77 in all
			solve(3, level, 1);
		MenuSteps.levelSelect(3);
		// No dialog has been shown yet in this test, so at 77 levels nothing appears.
		assertNull(ShadowDialog.getLatestDialog());
		solve(3, 19, 1);
		LevelSelectActivity at78 = MenuSteps.levelSelect(3);
		Dialog feedback = shownDialog();
		assertNotNull(feedback.findViewById(R.id.header_feedbackDialog));
		MenuSteps.assertOpensPages(at78, id -> feedback.findViewById(id).performClick(), R.id.button_facebook,
				R.id.button_twitter, R.id.button_gplus, R.id.button_android);
		feedback.dismiss();

		solve(3, 20, 1); // every level solved but 4, 7, 10, 13, 16: the middle of the grid
		LevelSelectActivity levels = MenuSteps.levelSelect(3);
		// The 79th level brings no new dialog: the latest one is still the dismissed feedback
		// dialog.
		assertSame(feedback, ShadowDialog.getLatestDialog());
		assertEquals("A whole can't be perfect...", text(levels, R.id.header_levelSelect));
		assertEquals("", number(levelButton(levels, 4))); // open, but the numbers give way to the message
	}
}
