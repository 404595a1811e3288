package com.oblafen.gjump.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.oblafen.gjump.AppTestCase;
import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.LevelSelectActivity;
import com.oblafen.gjump.R;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.CanvasRenderer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11, play a level: a level button starts GameActivity -> GameView -> LevelController ->
 * BallController/Level, driven frame by frame through Play; the feature levels are set_0's maps.
 */
public class PlayLevelTest extends AppTestCase {
	/**
	 * Kept apart from update's codes 0, 1 and 2.
	 */
	private static final int RESTED = -2;

	/** Once the ball rests, a press on it, a drag of drag world units at angle degrees (up is negative), and the release. */
	private static void shoot(double angle, double drag) {
		Play.settle();
		Play.shoot(BallController.getPosition(0) + drag * Math.cos(Math.toRadians(angle)),
				BallController.getPosition(1) + drag * Math.sin(Math.toRadians(angle)));
		// Waits for the score to rise, which proves the drag was taken as a shot. Fails after 5
		// frames.
		for (int n = 0, score = LevelController.score; LevelController.score == score; n++) {
			assertTrue("no shot", n < 5);
			Play.frames(1);
		}
	}

	/** Frames until the level ends (update's code) or the shot comes to rest (RESTED); each runs after every frame. */
	private static int fly(Runnable each) {
		for (int n = 0; n < 1500; n++) {
			int code = Play.frames(1);
			each.run();
			if (code != 0) return code;
			// The first frames are skipped because the ball is still in its rest state before it
			// leaves.
			if (n > 10 && LevelController.phase == 0 && BallController.getState() == 0) return RESTED;
		}
		fail("the shot never ended");
		return 0;
	}

	@Test
	public void shotReachesGoalSavesScoreOpensNeighboursAndShowsFinishedDialog() {
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		GameProgress.saveScore(0, 0, 1); // level 1.1 solved, so 1.2 is open in the level select
		GameActivity game = Play.start(Play.levelSelect(0), 1);
		TextView moves = game.scoreText;
		TextView limit = game.findViewById(R.id.textView_ingame_maxScore);
		// Level 1.2 has a limit of 3.
		assertEquals("/3", limit.getText().toString());

		shoot(-45, 230);
		assertEquals("1", moves.getText().toString());
		assertEquals(game.getResources().getColor(R.color.score_best), moves.getCurrentTextColor());

		assertEquals(1, fly(() -> {}));
		// The finished dialog is posted, so the clock has to move before it can be read.
		Play.idle(40);
		// Levels 1.1 and 1.2 hold a score of 1. The next four levels hold 0, meaning open but
		// unsolved. The rest hold -1.
		assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
				GameProgress.loadScores(0));
		Dialog finished = ShadowDialog.getLatestDialog();
		assertTrue("finished dialog shows", finished != null && finished.isShowing());
		// The header shows world + 1 and level + 1.
		assertEquals("1.2", ((TextView) finished.findViewById(R.id.header_finished_level)).getText().toString());
		assertNotNull("perfect score shows the star", finished.findViewById(R.id.dialog_finished_star));
	}

	@Test
	public void aBounceCarriesTheRestOfTheFramesStep() {
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		GameProgress.saveScore(0, 0, 1);
		Play.start(Play.levelSelect(0), 1);
		Play.settle();
		double floor = BallController.getPosition(1);
		// This array is read live in the callback, so the test relies on the player keeping the
		// same array.
		double[] v = GameActivity.gameView.controller.player.velocity;
		Play.shootUp();
		double[] fall = {0, 0};
		fly(() -> {
			// A bounce is the frame where v[1] turns from falling (positive) to rising (negative).
			// The height above the floor in that frame is recorded.
			if (fall[0] > 0 && v[1] < 0) fall[1] = Math.max(fall[1], floor - BallController.getPosition(1));
			fall[0] = v[1];
		});
		// in a bounce's frame the ball goes on up for the rest of that frame's step
		assertTrue("rose " + fall[1] + " above the floor in a bounce's frame", fall[1] > 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trapOfKind0TurnsArcsAtItsRim() {
		CanvasRenderer g = new CanvasRenderer(100, 100);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		g.canvas = new Canvas(screen);
		PatternTrap.angle = 0; // shared by all traps; other tests may have turned it
		PatternTrap trap = new PatternTrap(50, 50);
		trap.setKind(0);
		trap.draw(g);
		// its arcs turn at the rim (radius 42); with angle 0 one spans 20 to 40 degrees
		assertNotEquals("arcs at the rim", 0, screen.getPixel(50 + (int) (42 * Math.cos(Math.toRadians(30))),
				50 + (int) (42 * Math.sin(Math.toRadians(30)))));
	}

	@Test
	public void scoreIsSavedOnlyWithinLimitAndWhenBetterAndTheLastLevelOpensTheNextWorld() {
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(GameProgress.saveScore(0, 1, 4)); // the limit of 1.2 is 3
		assertEquals(-1, GameProgress.loadScores(0)[1]);
		assertTrue(GameProgress.saveScore(0, 1, 3));
		// A score equal to the saved one is not saved, only a better one.
		assertFalse(GameProgress.saveScore(0, 1, 3));
		assertTrue(GameProgress.saveScore(0, 1, 2));
		assertEquals(2, GameProgress.loadScores(0)[1]);
		// World 1 stays at -1 until level 20, the last of world 0, is saved. After that it reads
		// 0.
		assertEquals(-1, GameProgress.loadProgress()[1]);
		assertTrue(GameProgress.saveScore(0, 20, 1));
		assertEquals(0, GameProgress.loadProgress()[1]);
	}

	@Test
	public void killerOrbMirrorBoosterSwitchAndTeleportAct() {
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		GameProgress.saveScore(0, 4, 1);
		GameProgress.saveScore(0, 6, 1); // levels 1.1 to 1.11 open
		LevelSelectActivity select = Play.levelSelect(0);

		Play.start(select, 2); // killer pit in the floor
		double[] far = {0};
		shoot(-60, 185);
		// The ball got past x 280 yet rests at x 100, so the pit sent it back.
		assertEquals(RESTED, fly(() -> far[0] = Math.max(far[0], BallController.getPosition(0))));
		assertTrue(far[0] > 280);
		assertEquals(100, BallController.getPosition(0), 1);

		Play.start(select, 3); // orb beyond the goal
		boolean[] seen = {false};
		shoot(-21, 275);
		// Records that the ball came within 50 of the goal while counts[6] was still above 0.
		assertEquals(1, fly(() -> seen[0] |= LevelController.phase == 0 && GameActivity.gameView.controller.board.counts[6] > 0
				&& GameUtils.hypot(BallController.getPosition(0) - Level.getAnchor(0), BallController.getPosition(1) - Level.getAnchor(1)) < 50));
		assertTrue("passing the goal before the orb does not finish", seen[0]);

		Play.start(select, 5); // vertical mirror
		int anchorX = Level.getAnchor(0);
		boolean[] mirrored = {false};
		shoot(-35, 290);
		assertEquals(1, fly(() -> mirrored[0] |= Level.getAnchor(0) != anchorX));
		assertTrue("the level was reflected", mirrored[0]);

		Play.start(select, 4); // booster in the way, pointing 20 degrees up to the right
		shoot(-20, 230);
		double[] v = GameActivity.gameView.controller.player.velocity;
		double[] vx = {Math.abs(v[0]), 0};
		assertEquals(1, fly(() -> {
			// In phase 0, a rise of more than 4 in |v[0]| within one frame is taken as the
			// booster's push.
			if (LevelController.phase == 0 && Math.abs(v[0]) > vx[0] + 4) vx[1] = 1;
			vx[0] = Math.abs(v[0]);
		}));
		assertEquals("walls and gravity alone never speed the ball sideways", 1, vx[1], 0);

		Play.start(select, 8); // switch turning gravity to the right
		shoot(-50, 185);
		assertEquals(1, fly(() -> {}));
		assertTrue(Level.getGravity(0) > 0);

		Play.start(select, 9); // teleport pair
		shoot(-16, 205);
		double[] jump = {BallController.getPosition(0), BallController.getPosition(1), 0};
		assertEquals(1, fly(() -> {
			double x = BallController.getPosition(0), y = BallController.getPosition(1);
			// Keeps the largest one-frame step. A step over 200 can only be the jump between the
			// bars.
			if (LevelController.phase == 0) jump[2] = Math.max(jump[2], GameUtils.hypot(x - jump[0], y - jump[1]));
			jump[0] = x;
			jump[1] = y;
		}));
		assertTrue("the ball left through the second bar", jump[2] > 200);
	}
}
