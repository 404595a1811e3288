package com.oblafen.gjump;

import static com.oblafen.gjump.MenuSteps.resIdOf;
import static com.oblafen.gjump.MenuSteps.solve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.GameConfig;
import com.oblafen.gjump.utils.PuzzleData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job 18 (progress survives a restart) and the progress rules the menus rest on. */
public class ProgressTest extends AppTestCase {

	@After
	public void musicBackOn() {
		GameConfig.setMusicEnabled(true); // the setting is static: later tests start with the default
	}

	private static int[] states(LevelSelectActivity levels) {
		// A world has 21 levels.
		int[] states = new int[21];
		for (int level = 0; level < 21; level++)
			states[level] = MenuSteps.levelButton(levels, level).getState();
		return states;
	}

	@Test
	public void progressSurvivesARestart() {
		solve(0, 0, 20, false); // opens world 1 and meets world 0's achievement rule
		solve(1, 0, 8, false); // 30 completed
		MenuSteps.levelSelect(0); // stores the achievement, and home the 30-levels flag
		MenuSteps.home().findViewById(R.id.button_home_sounds).performClick(); // music off
		GameProgress.resetLevel(0, 5); // erased: 29 completed, world 0's rule no longer met
		// Taken before the restart: world 1's buttons are expected to show these scores as their
		// states.
		int[] world1 = GameProgress.loadScores(1);

		// A new process: GameProgress has no instance nor context yet, the settings their defaults.
		ReflectionHelpers.setStaticField(GameProgress.class, "instance", null);
		ReflectionHelpers.setStaticField(GameProgress.class, "context", null);
		// Music back to its default, so only the stored setting can turn it off again.
		GameConfig.setMusicEnabled(true);
		// A new process would start with the dialog not yet shown.
		HomeActivity.feedbackDialogShown = false;

		HomeActivity home = MenuSteps.home();
		assertFalse(GameConfig.isMusicEnabled());
		assertEquals(R.drawable.button_sounds_off, resIdOf(home.findViewById(R.id.button_home_sounds).getBackground()));
		// Shown although only 29 levels stay completed, because it rests on the flag stored while
		// 30 were.
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_home_android).getVisibility());
		// World 1 stays open though world 0 lost a level.
		assertArrayEquals(new int[] {0, 0, -1, -1}, MenuSteps.worldSelect().get().setStatuses);
		assertArrayEquals(world1, states(MenuSteps.levelSelect(1)));
		LevelSelectActivity world0 = MenuSteps.levelSelect(0);
		// The erased level shows state 0.
		assertEquals(0, states(world0)[5]);
		// The achievement stored before the erase still shows, though world 0's rule no longer
		// holds.
		assertEquals(R.drawable.button_achievements,
				resIdOf(((ImageButton) world0.findViewById(R.id.button_levelSelect_achievement)).getDrawable()));
	}

	@Test
	public void loadProgressOpensTheWorldAfterACompletedOne() {
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		// On fresh progress, only world 0 is open.
		assertArrayEquals(new int[] {0, -1, -1, -1}, GameProgress.loadProgress());
		// Every level but the last is perfect, which is not enough to complete the world.
		solve(0, 0, 19, true);
		assertFalse(GameProgress.isCompleted(0));
		solve(0, 20, 3); // the last level, over its rule: opens world 1 but does not complete world 0
		assertArrayEquals(new int[] {0, 0, -1, -1}, GameProgress.loadProgress());
		// 2 moves is within the last level's rule, as 3 was not: world 0 is now completed.
		solve(0, 20, 2);
		assertTrue(GameProgress.isCompleted(0));

		// A completed (2) or finished (1) world opens the next one even where the list says locked.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes at once, so loadProgress reads the new string; statuses are separated by
		// ";".
		prefs.edit().putString("progress", "2;-1;-1;-1").commit();
		assertArrayEquals(new int[] {2, 0, -1, -1}, GameProgress.loadProgress());
		// A short list is filled in: world 1's 1 opens world 2 (0), and world 3 keeps -1.
		prefs.edit().putString("progress", "0;1").commit();
		assertArrayEquals(new int[] {0, 1, 0, -1}, GameProgress.loadProgress());
	}

	@Test
	public void completedCountsScoresAboveZeroAndValidThoseWithinTheRule() {
		solve(0, 0, 1); // rule 1: perfect
		solve(0, 1, 3); // rule 1, limit 3: finished
		solve(0, 5, 2); // rule 2: perfect, opens more levels
		assertFalse(GameProgress.saveScore(0, 1, 4)); // over the limit: not kept
		// Levels 0, 1 and 5 are completed; levels 0 and 5 are perfect.
		assertEquals(3, GameProgress.countCompleted(0));
		assertEquals(2, GameProgress.countPerfect(0));
		assertEquals(0, GameProgress.countCompleted(1));
		assertEquals(0, GameProgress.countPerfect(1));
		// These sum over all worlds: here only world 0 adds to them.
		assertEquals(3, GameProgress.countAllCompleted());
		assertEquals(2, GameProgress.countAllPerfect());
	}

	private static int[] all(int value) {
		int[] values = new int[21];
		Arrays.fill(values, value);
		return values;
	}

	private static int[] rules(int world, int plus) {
		int[] values = new int[21];
		for (int level = 0; level < 21; level++)
			values[level] = PuzzleData.getRule(world, level) + plus;
		return values;
	}

	@Test
	public void achievementRulesOfTheFourWorlds() {
		// 9 moves on every level: each finished, whatever its rule; 0 marks a level not solved.
		int[] finished = all(9), finishedButOne = all(9);
		finishedButOne[20] = 0;
		assertTrue(PuzzleData.checkRule(0, finished));
		assertFalse(PuzzleData.checkRule(0, finishedButOne));

		// World 1's rule: every level perfect; one level a move over its rule breaks it.
		int[] perfectButOne = rules(1, 0);
		perfectButOne[7]++;
		assertTrue(PuzzleData.checkRule(1, rules(1, 0)));
		assertFalse(PuzzleData.checkRule(1, perfectButOne));
		assertFalse(PuzzleData.checkRule(1, finishedButOne));

		// World 2's rule: every level at 0 and none locked, so a finished world fails it too.
		int[] erasedButOneLocked = all(0);
		erasedButOneLocked[20] = -1;
		assertTrue(PuzzleData.checkRule(2, all(0)));
		assertFalse(PuzzleData.checkRule(2, erasedButOneLocked));
		assertFalse(PuzzleData.checkRule(2, finished));

		// World 3's rule: no level perfect; bringing one level down to its rule breaks it.
		int[] noPerfectButOne = rules(3, 1);
		noPerfectButOne[12]--;
		assertTrue(PuzzleData.checkRule(3, rules(3, 1)));
		assertFalse(PuzzleData.checkRule(3, noPerfectButOne));
		// World 4 has no rule to meet.
		assertFalse(PuzzleData.checkRule(4, finished));
	}

	@Test
	public void endingMessageFollowsThePatternOfSolvedLevels() {
		assertEquals("Now you've got nothing :(", PuzzleData.findEndingMessage(all(0)));
		// Every level solved, or a fresh world, gives no message.
		assertNull(PuzzleData.findEndingMessage(all(3)));
		int[] fresh = all(-1);
		fresh[0] = 0;
		assertNull(PuzzleData.findEndingMessage(fresh));

		int[] pawns = all(0); // a chessboard of solved levels; the grid of 3 rows runs down its columns
		// Level 4, for one, is row 1, column 1.
		for (int level : new int[] {0, 6, 12, 18, 4, 10, 16, 2, 8, 14, 20})
			pawns[level] = 2;
		assertEquals("Every Pawn is a potential Queen", PuzzleData.findEndingMessage(pawns));
		// A locked square breaks the pattern.
		pawns[20] = -1;
		assertNull(PuzzleData.findEndingMessage(pawns));
	}
}
