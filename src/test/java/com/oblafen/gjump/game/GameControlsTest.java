package com.oblafen.gjump.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oblafen.gjump.AppTestCase;
import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.R;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;
import com.oblafen.gjump.utils.TutorialDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14 to 16: the pause menu and restart button, the tutorial, the camera. */
public class GameControlsTest extends AppTestCase {

	/** Level 1 of the first world (no tutorial), opened as finishing level 0 leaves it. */
	private static GameActivity startLevel1() {
		// Asks for the instance first, so the static saveScore has a context to work with.
		GameProgress.getInstance(RuntimeEnvironment.getApplication());
		// Level 0 solved in 1 move, which opens level 1.
		GameProgress.saveScore(0, 0, 1);
		GameActivity game = Play.start(Play.levelSelect(0), 1);
		Play.settle();
		return game;
	}

	private static void shootAndRestartWith(Runnable restart) {
		Play.shootUp();
		Play.frames(5);
		// One shot counts as score 1.
		assertEquals(1, LevelController.score);
		restart.run();
		Play.frames(1);
		assertEquals(0, LevelController.score);
		assertTrue(LevelController.phase < 0);
	}

	@Test
	public void pauseMenuFromMenuKeyBackAndButton() {
		GameActivity game = startLevel1();

		// the menu key opens it, resume closes it
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.button_menu_resume).performClick();
		assertFalse(pause.isShowing());

		// back opens it; sounds off and on again swap the setting and the button; restart
		game.onBackPressed();
		Dialog pause2 = ShadowDialog.getLatestDialog();
		// Back opens a new dialog, not the one resume closed.
		assertTrue(pause2 != pause && pause2.isShowing());
		boolean music = GameConfig.isMusicEnabled();
		// Two clicks end at the setting the test began with, which matters since the setting is
		// static.
		for (int i = 0; i < 2; i++) {
			pause2.findViewById(R.id.button_menu_sounds).performClick();
			music = !music;
			assertEquals(music, GameConfig.isMusicEnabled());
			assertEquals(music ? R.drawable.button_sounds_on : R.drawable.button_sounds_off,
					shadowOf(pause2.findViewById(R.id.button_menu_sounds).getBackground()).getCreatedFromResId());
		}
		shootAndRestartWith(() -> pause2.findViewById(R.id.button_menu_restart).performClick());
		// A restart from the pause menu also closes it.
		assertFalse(pause2.isShowing());

		// the in-game restart button restarts at once
		shootAndRestartWith(() -> game.findViewById(R.id.button_ingame_restart).performClick());

		// the in-game menu button opens it; menu goes back to the level select
		game.findViewById(R.id.button_ingame_menu).performClick();
		Dialog pause3 = ShadowDialog.getLatestDialog();
		assertTrue(pause3.isShowing());
		pause3.findViewById(R.id.button_menu_menu).performClick();
		assertTrue(game.isFinishing());
		// The result carries the level and world just left, for the level select.
		assertEquals(1, shadowOf(game).getResultIntent().getIntExtra("levelId", -1));
		assertEquals(0, shadowOf(game).getResultIntent().getIntExtra("levelsSetId", -1));
	}

	@Test
	public void tutorialAnimatesUntilTapped() throws InterruptedException {
		Play.start(Play.levelSelect(0), 0);
		// Level 0 opens with the tutorial.
		Dialog tutorial = ShadowDialog.getLatestDialog();
		assertTrue(tutorial instanceof TutorialDialog && tutorial.isShowing());
		ImageView image = tutorial.findViewById(R.id.imageView_tutorialDialog_tutorImg);
		// the animator thread shows the next frame every 650 ms (of real time), the fifth for longer
		List<Integer> frames = Arrays.asList(R.drawable.tut_0_01, R.drawable.tut_0_02, R.drawable.tut_0_03,
				R.drawable.tut_0_04, R.drawable.tut_0_05, R.drawable.tut_1_01);
		// Whatever frame the real-time animator reached first; only the order of frames is
		// checked.
		int first = nextFrame(image, 0);
		assertTrue(frames.contains(first));
		// The frame after it is the next one in the list.
		assertEquals(frames.indexOf(first) + 1, frames.indexOf(nextFrame(image, first)));

		tutorial.findViewById(R.id.layout_tutorialdialog).performClick();
		assertFalse(tutorial.isShowing());

		// back closes it too, and its frames stop
		Play.start(Play.levelSelect(0), 0);
		Dialog again = ShadowDialog.getLatestDialog();
		ImageView shown = again.findViewById(R.id.imageView_tutorialDialog_tutorImg);
		int frame = nextFrame(shown, 0);
		again.onBackPressed();
		assertFalse(again.isShowing());
		// After back, waiting brings no new frame.
		assertEquals(frame, nextFrame(shown, frame));
	}

	/** Waits (up to 2.5 s) for the image to show a frame other than the one given. */
	private static int nextFrame(ImageView image, int shown) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Play.idle(10);
			if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != shown)
				return shadowOf(image.getDrawable()).getCreatedFromResId();
			Thread.sleep(50);
		}
		// shown comes back unchanged when no other frame appeared in time.
		return shown;
	}

	@Test
	public void dragPansHeldDragAndPinchZoom() {
		GameActivity game = startLevel1();
		CanvasRenderer camera = Play.graphics();
		int w = camera.getWidth(), h = camera.getHeight(); // the ball rests at the bottom left

		// a drag away from the ball pans
		float x = camera.getTargetX(), y = camera.getTargetY();
		// Touches the top right, away from the ball.
		Play.screenTouch(MotionEvent.ACTION_DOWN, w - 20, 20);
		Play.screenTouch(MotionEvent.ACTION_MOVE, w - 120, 60);
		Play.screenTouch(MotionEvent.ACTION_UP, w - 120, 60);
		// A drag of 100 left and 40 down moves the target 100 right and 40 up, to within 1 pixel.
		assertEquals(x + 100, camera.getTargetX(), 1);
		assertEquals(y - 40, camera.getTargetY(), 1);
		float offset = camera.getOffsetX();
		Play.frames(3);
		// The offset eases toward the target over the next frames.
		assertNotEquals(offset, camera.getOffsetX(), 1);

		// a held drag down zooms out
		float scale = camera.targetScale;
		Play.screenTouch(MotionEvent.ACTION_DOWN, w - 20, 20);
		// Held for 14 frames before moving, so the drag counts as a held one.
		Play.frames(14);
		Play.screenTouch(MotionEvent.ACTION_MOVE, w - 20, 120);
		Play.screenTouch(MotionEvent.ACTION_UP, w - 20, 120);
		Play.frames(3);
		assertTrue(camera.targetScale < scale);
		assertTrue(camera.scale < scale);

		// two fingers spread apart zoom in
		scale = camera.targetScale;
		// The fingers start 100 apart, then spread to 200.
		pinch(MotionEvent.ACTION_DOWN, 1, w / 2, 100);
		// The second finger goes down, at pointer index 1.
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, w / 2, 100);
		pinch(MotionEvent.ACTION_MOVE, 2, w / 2, 200);
		pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, w / 2, 200);
		pinch(MotionEvent.ACTION_UP, 1, w / 2, 200);
		Play.frames(3);
		assertTrue(camera.targetScale > scale);

		// a restart while that zoom still eases sets the level's own starting zoom
		game.findViewById(R.id.button_ingame_restart).performClick();
		Play.frames(1);
		// The level's starting zoom is 1.25 times its minimum scale.
		assertEquals(camera.minScale * 1.25f, camera.targetScale, 0.001);
	}

	/** Fingers at x = centre -/+ spread/2, y = 40. */
	private static void pinch(int action, int fingers, float centre, float spread) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// For centre 240 and spread 100, the fingers sit at x 190 and 290.
			at[i].x = centre + (i == 0 ? -spread : spread) / 2;
			at[i].y = 40;
		}
		// Down and event times 0, no meta or button state, precision 1, device, edge flags, source
		// and flags 0.
		MotionEvent e = MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		GameActivity.gameView.onTouchEvent(e);
		// Returned to the pool once handled; e is not used after this.
		e.recycle();
	}
}
