package com.oblafen.gjump.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.oblafen.gjump.AppTestCase;
import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.LevelSelectActivity;
import com.oblafen.gjump.R;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.PuzzleData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 and 13: the finished dialog and the fail dialog, reached by playing. */
public class GameDialogsTest extends AppTestCase {

	/** Plays the current level with one shot at the goal; the level ends with a dialog. */
	private static Dialog finish(int expectedCode) {
		// A code of 1 means a perfect finish and 2 means a finish within the limit. The loop stops
		// at the first non-zero code, so 200 frames is only an upper bound.
		Play.shootAtGoal();
		assertEquals(expectedCode, Play.frames(200));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void finishedDialogStarNextReplayMenuAndBack() {
		LevelSelectActivity select = Play.levelSelect(0);
		GameActivity game = Play.start(select, 0);
		// Level 0 opens with a tutorial dialog. It is clicked away here, so the next latest dialog
		// is the one the level itself shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_tutorialdialog).performClick();

		// perfect: the star, which turns into the level's letter
		Dialog done = finish(1);
		TextView letter = done.findViewById(R.id.header_finished_letter);
		// The letter stays hidden until the star is clicked.
		assertEquals(View.INVISIBLE, letter.getVisibility());
		done.findViewById(R.id.dialog_finished_star).performClick();
		assertEquals(View.INVISIBLE, done.findViewById(R.id.dialog_finished_star).getVisibility());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("" + PuzzleData.getLetter(0, 0), letter.getText().toString());
		// The letter must use its own typeface rather than the default one.
		assertTrue(letter.getTypeface() != null && letter.getTypeface() != Typeface.DEFAULT);

		// Next: level 1 (opened by the finish) starts, and play goes on
		done.findViewById(R.id.button_finishedDialog_next).performClick();
		assertFalse(done.isShowing());
		// With gameOver cleared, Play.frames calls update again.
		assertFalse(GameActivity.gameView.gameOver);
		// The new level is read only after one frame has run.
		Play.frames(1);
		assertEquals(1, Level.getLevelIndex());
		assertEquals(1, GameActivity.levelId);

		// Replay: the same level again from the start
		done = finish(1);
		done.findViewById(R.id.button_finishedDialog_restart).performClick();
		assertFalse(done.isShowing());
		assertFalse(GameActivity.gameView.gameOver);
		Play.frames(1);
		assertEquals(1, Level.getLevelIndex());
		assertEquals(0, LevelController.score);
		// A negative phase means the level has restarted and no shot has been taken yet.
		assertTrue(LevelController.phase < 0);

		// within the limit but not perfect: the score against the limit, no star; Menu: back to the
		// level select, which blinks the level just played
		Play.shootUp();
		done = finish(2);
		// When the score is not perfect, the star is absent from the dialog, not just hidden.
		assertNull(done.findViewById(R.id.dialog_finished_star));
		assertEquals("2/" + PuzzleData.getLimit(0, 1),
				((TextView) done.findViewById(R.id.header_finished_score)).getText().toString());
		done.findViewById(R.id.button_finishedDialog_menu).performClick();
		assertReturnsLevel(select, game, 1);

		// back on the finished dialog returns as well
		game = Play.start(select, 1);
		finish(1).onBackPressed();
		// Leaving the game is posted, so the clock must move before the result is read.
		Play.idle(40);
		assertReturnsLevel(select, game, 1);
	}

	/**
	 * Checks that the game closes with the world and level it played, and that feeding this result
	 * back makes only that level's button animate.
	 */
	private static void assertReturnsLevel(LevelSelectActivity select, GameActivity game, int level) {
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		Intent result = shadowOf(game).getResultIntent();
		assertEquals(0, result.getIntExtra("levelsSetId", -1));
		assertEquals(level, result.getIntExtra("levelId", -1));
		shadowOf(select).receiveResult(game.getIntent(), Activity.RESULT_OK, result);
		assertNotNull(Play.button(select.getWindow().getDecorView(), level).getAnimation());
		assertNull(Play.button(select.getWindow().getDecorView(), 0).getAnimation());
	}

	@Test
	public void failingAtRestWithAllMovesSpentOrFinishingOverTheLimit() {
		// The instance is created first so the static calls below have a context.
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		GameProgress.saveScore(0, 0, 1); // level 0 solved before, so level 1 is open
		LevelSelectActivity select = Play.levelSelect(0);
		GameActivity game = Play.start(select, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_tutorialdialog).performClick();

		// every allowed move spent (short shots straight up), the ball at rest: fail dialog; retry
		int limit = PuzzleData.getLimit(0, 0);
		// Every allowed move is spent on a short shot up, and settle lets the ball rest after each
		// one. Resting with no moves left brings up the fail dialog.
		for (int i = 0; i < limit; i++) {
			Play.shootUp();
			Play.settle();
		}
		Dialog fail = ShadowDialog.getLatestDialog();
		assertTrue(fail.isShowing());
		assertNotNull(fail.findViewById(R.id.header_failDialog));
		fail.findViewById(R.id.button_failDialog_restart).performClick();
		assertFalse(fail.isShowing());
		Play.frames(1);
		assertEquals(0, LevelController.score);

		// reaching the goal with one move over the limit: fail dialog; next
		Play.settle();
		LevelController.score = limit; // every move spent (play itself would have failed at the rest)
		Play.shootAtGoal();
		// Finishing over the limit ends with no code from update, yet the fail dialog still shows.
		assertEquals(0, Play.frames(120));
		fail = ShadowDialog.getLatestDialog();
		assertTrue(fail.isShowing());
		assertNotNull(fail.findViewById(R.id.header_failDialog));
		fail.findViewById(R.id.button_failDialog_next).performClick();
		assertFalse(fail.isShowing());
		Play.frames(1);
		assertEquals(1, Level.getLevelIndex());
		assertEquals(0, LevelController.score);

		// menu on the fail dialog returns to the level select
		Play.settle();
		// One move is left, so the single shot up below spends it and the ball rests over the
		// limit.
		LevelController.score = PuzzleData.getLimit(0, 1) - 1;
		Play.shootUp();
		Play.settle();
		fail = ShadowDialog.getLatestDialog();
		assertNotNull(fail.findViewById(R.id.header_failDialog));
		fail.findViewById(R.id.button_failDialog_menu).performClick();
		assertReturnsLevel(select, game, 1);
	}
}
