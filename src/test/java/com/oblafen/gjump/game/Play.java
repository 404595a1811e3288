package com.oblafen.gjump.game;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.LevelSelectActivity;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.LevelButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Plays a level as GameView's loop does (the surface never becomes valid under Robolectric):
 * draw, then update, with 40 ms of the clock per frame. Shared by the game tests.
 */
public final class Play {

	/**
	 * Backed by a bitmap the size of the laid-out view, and made anew on each start.
	 */
	private static Canvas screen;

	/** The level select of a world, as the world select starts it, with sounds loaded as home does. */
	public static LevelSelectActivity levelSelect(int world) {
		// LevelSelectActivity expects the sounds to be loaded before it starts.
		SoundManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		SoundManager.getInstance().init();
		return Robolectric.buildActivity(LevelSelectActivity.class,
				new Intent().putExtra("levelsSetId", world)).setup().get();
	}

	/**
	 * Searches the tree depth first and returns the first button for the level, or null.
	 */
	public static LevelButton button(View root, int level) {
		if (root instanceof LevelButton && ((LevelButton) root).getLevel() == level) return (LevelButton) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				LevelButton b = button(((ViewGroup) root).getChildAt(i), level);
				if (b != null) return b;
			}
		return null;
	}

	/** Presses the level's button and starts the game it asks for; its surface then appears. */
	public static GameActivity start(LevelSelectActivity select, int level) {
		button(select.getWindow().getDecorView(), level).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertNotNull(intent);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		GameView view = GameActivity.gameView;
		// Until the layout has run, the view's width and height are 0. Bitmap.createBitmap throws
		// on a zero size.
		idle(40); // a screen frame lays the view out
		// Called by hand because the surface never becomes valid under Robolectric.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		return game;
	}

	public static CanvasRenderer graphics() {
		return GameView.graphics;
	}

	/** Runs up to n frames; returns the code of the frame that ended the level, or 0. */
	public static int frames(int n) {
		GameView view = GameActivity.gameView;
		int code = 0;
		for (int i = 0; i < n && code == 0; i++) {
			// The save and restore keep each onDraw's transforms from building up across frames.
			screen.save();
			view.onDraw(screen);
			screen.restore();
			if (!view.gameOver) {
				code = view.controller.update(GameView.graphics);
				// Once gameOver is set, update no longer runs, but drawing and the clock go on, so
				// dialogs can appear.
				if (code != 0) view.gameOver = true;
			}
			// Each frame moves the clock by 40 ms, so posted work such as dialogs gets to run.
			idle(40);
		}
		return code;
	}

	/** Moves the clock: the main looper runs posts and screen frames (a traversal holds posts back). */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames until the ball rests at the start of a shot. */
	public static void settle() {
		// Gives up after 300 frames without failing, so callers must check the state themselves.
		for (int i = 0; i < 300 && !(BallController.state == 0 && LevelController.phase == 0); i++) frames(1);
	}

	/** Presses on the ball, drags to the world point (x, y) and releases there: the shot. */
	public static void shoot(double x, double y) {
		settle();
		// The press must land on the ball, so the touch takes its position in world units.
		touch(MotionEvent.ACTION_DOWN, BallController.getPosition(0), BallController.getPosition(1));
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A short shot straight up: the ball falls back and rests near where it was. */
	public static void shootUp() {
		settle();
		// y grows downward, so subtracting 200 drags the finger upward.
		shoot(BallController.getPosition(0), BallController.getPosition(1) - 200);
	}

	/** A 45 degree lob that lands on the goal (a plain room: gravity (0, g), a clear arc). */
	public static void shootAtGoal() {
		settle();
		double x = BallController.getPosition(0), y = BallController.getPosition(1);
		double dx = Level.getAnchor(0) - x, rise = y - Level.getAnchor(1);
		// At 45 degrees the arc is h = |dx| - g*dx^2/v^2. Setting h to the rise gives v. For
		// example, g = 1, dx = 300 and rise = 100 give v = sqrt(90000/200), about 21.2. This needs
		// |dx| > rise, or the root is NaN.
		double speed = Math.sqrt(Level.getGravity(1) * dx * dx / (Math.abs(dx) - rise));
		// The drag scales so that 320 world units stand for maxSpeed. The result is divided by
		// sqrt(2) because it is used as each of two equal offsets.
		double drag = 320 * speed / BallController.maxSpeed / Math.sqrt(2);
		shoot(x + Math.signum(dx) * drag, y - drag);
	}

	/** Sends a one-finger touch at a world point to the game view. */
	private static void touch(int action, double x, double y) {
		CanvasRenderer g = GameView.graphics;
		// World to screen: scale first, then subtract the renderer's offset.
		screenTouch(action, (float) (x * g.scale - g.getOffsetX()), (float) (y * g.scale - g.getOffsetY()));
	}

	public static void screenTouch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		GameActivity.gameView.onTouchEvent(e);
		// The event is recycled right after the call, so the view must not keep it.
		e.recycle();
	}
}
