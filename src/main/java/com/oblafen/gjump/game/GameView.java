/*
 * Runs the game on a SurfaceView: surfaceCreated draws one frame and starts a background loop
 * thread, and surfaceDestroyed stops it before clearing the holder. Each loop tick locks the
 * canvas, draws through onDraw and LevelController.draw, posts it, then calls
 * LevelController.update, with an extra update whenever overrun time adds up to a whole 40 ms
 * frame. Touch events become controller calls for press, drag and release, or a two-finger pinch
 * that zooms and pans directly. The static renderer and activity are shared with LevelController.
 * When update reports an end, further updates stop, and once the loop exits the result is handed
 * to the activity.
 */
package com.oblafen.gjump.game;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.CanvasRenderer;

/**
 * Surface view with its own 25 fps loop thread. The graphics and activity fields are static and
 * shared with LevelController.
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	/**
	 * Midpoint of the two fingers at the previous pinch event, used to pan the camera by how far
	 * the midpoint has moved since.
	 */
	float[] pinchCenter;
	/**
	 * -5 marks "no pinch in progress". Any real finger distance is zero or more, so it cannot
	 * clash with the marker.
	 */
	double lastPinchDistance;
	public LevelController controller;
	static CanvasRenderer graphics = null;
	public static GameActivity activity = null;
	/**
	 * touchSlop is a pixel distance that LevelController copies as blockSize and uses as its drag
	 * threshold. fps comes from the time between successive frame starts.
	 */
	float touchSlop, fps;
	/**
	 * frameDebt adds up the milliseconds by which frames overran 40 ms, so that lost frames can be
	 * repaid with extra updates.
	 */
	double lastFrameTime, frameDebt;
	boolean skipped;
	
	SurfaceHolder holder;
	
	/**
	 * Asks GameProgress for the level after the current one. If it differs from the controller's
	 * current level, it flags a next-level request and returns the new index. The switch itself
	 * happens on the loop thread in LevelController.update. It returns -1 for set 77 or when there
	 * is no different level.
	 */
	public final int selectLevel()
	{
		int result = -1;
		if (Level.getSetIndex() != 77) {
			GameProgress.getInstance(getContext());
			int newLevel = GameProgress.findNextLevel(Level.getSetIndex(), Level.getLevelIndex());
			if (newLevel != this.controller.getCurrentLevel()) {
				this.controller.requestNextLevel();
				result = newLevel;
			}
		}
		return result;
	}
	/**
	 * The restart only sets a flag. LevelController.update picks it up on the loop thread, so the
	 * level is never reloaded in the middle of a frame.
	 */
	public final void restartLevel()
	{
		this.controller.restartLevel();
	}

	/**
	 * Construction order matters. The renderer must exist before the controller, because
	 * startLevel writes scale limits and a camera target into GameView.graphics. The activity must
	 * be set before startLevel, because startLevel calls showScore, which goes through activity.
	 * The 0x0 renderer is replaced in startGameThread once the screen size is known.
	 */
	public GameView(GameActivity gameActivity,
			int level_set, int level_index) {
		super(gameActivity);
		this.frameDebt = 0;
		this.skipped = false;
		this.lastPinchDistance = -5;
		this.pinchCenter = new float[2];
		
		this.running = false;
		this.gameOver = false;
		this.gameThread = null;
		this.canvas = null;
		this.needsInit = true;
		graphics = new CanvasRenderer(0, 0);
		this.controller = new LevelController(this);
		
        // Fall back to the first level for out-of-range input
        if(!(0<=level_set && level_set<4 && 0<=level_index && level_index<21) && (level_set != 77))
		{
			// For example, (4, 0) or (0, 21) becomes (0, 0), while (77, 30) passes through
			// unchanged.
			level_set = 0;
			level_index = 0;
		}
        
        activity = gameActivity;
		getHolder().addCallback(this);
		this.controller.startLevel(level_set, level_index, false);
	}

	/**
	 * Static, so it relies on the activity having been set by the constructor. It always passes
	 * false as the second argument.
	 */
	public static void showScore(int score) {
	    activity.updateScore(score,false);
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The renderer draws into whichever canvas is handed in for this frame, so a renderer
		// recreated in startGameThread works from its first frame.
		graphics.canvas = canvas;
		graphics.clearBackground();
		
		if(needsInit) {
			// Initial camera placement
			controller.centerCamera(graphics, true);
			needsInit = false;
		}
        
		if(graphics.isPending()) graphics.toggleShadows();
		controller.draw(graphics);
        // A translucent wash in the level's background colour, drawn while a vertical-drag zoom
        // (swipeTimer above 13) or a pinch is active.
        if(controller.swipeTimer > 13 || lastPinchDistance != -5) {
            graphics.fillColor(34, Level.backgroundRgb[0], Level.backgroundRgb[1], Level.backgroundRgb[2]);
        }
        if (SplashActivity.konamiUnlocked) {
        	graphics.setColor(0x00FF00);
            graphics.drawText(">> TESTING MODE <<", 10);
            if (this.skipped) {
            	graphics.setColor(0xFF0000);
                
                graphics.drawText("SKIPPED", 40);
            }
            
            graphics.setColor(0xFFFFFF);
            graphics.drawText("FPS: " + this.fps, 70);
        }
	}
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The touch threshold and the zoom limits are both recomputed from the new view size.
		touchSlop = graphics.measureSize(w, h);
		LevelController.updateScale(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        // The two-finger path applies only while the ball is not in aim state 1. Otherwise it
        // falls through to single-pointer handling.
        if (event.getPointerCount() >= 2 && BallController.state != 1) {
        	float x1 = event.getX(0);
        	float y1 = event.getY(0);
        	float x2 = event.getX(1);
        	float y2 = event.getY(1);
        	// When one of two fingers lifts, touchPos moves to pointer 0 and swipeTimer is set to
        	// 14. That is above 13, so the following drags take LevelController.onDrag's zoom
        	// branch.
        	if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
        		// the remaining finger continues as a zoom drag
        		controller.touchPos[0] = x1;
        		controller.touchPos[1] = y1;
        		controller.swipeTimer = 14;
        		return true;
        		
        	}
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && BallController.state == 1  // check if he's aiming
            		&& this.controller.pressTimer > 0 && this.controller.pressTimer <= 4)	// not just pressTimer != 0
            {
                this.controller.onPress(x1, y1, graphics);
                return true;
            }
            if (lastPinchDistance != -5) {
                // For example, with maxScale - minScale = 1 and a shorter screen side of 1000 px,
                // spreading the fingers by 50 px gives 6 * 1 * 50 / 1000 = 0.3. update applies it
                // through zoomBy.
                double newHyp = GameUtils.hypot(x2 - x1, y2 - y1);
                double diff = 6 * (graphics.maxScale - graphics.minScale) * (newHyp - lastPinchDistance) / Math.min(getWidth(), getHeight());
                this.controller.pendingScroll = (float)diff;
                // Pans opposite to the midpoint's movement, then clamps the target, divided by
                // scale into level units, inside the level bounds.
                float diffX = (pinchCenter[0] - (x1 + x2) / 2);
                float diffY = (pinchCenter[1] - (y1 + y2) / 2);
                graphics.moveTarget(diffX, diffY);
                graphics.setTarget(Math.min(Math.max((graphics.getTargetX()/graphics.scale), 
        				Level.minBounds[0]), 
        				Level.maxBounds[0]),
        				Math.min(Math.max(graphics.getTargetY()/graphics.scale, 
        						Level.minBounds[1]), 
        						Level.maxBounds[1]));
            }
            // The first two-finger event only records distance and midpoint. Zoom and pan start
            // from the second event.
            lastPinchDistance = GameUtils.hypot(x2 - x1, y2 - y1);
            pinchCenter[0] = (x1 + x2) / 2;
            pinchCenter[1] = (y1 + y2) / 2;
            return true;
        }
        // Any single-pointer event ends the pinch, so the next two-finger gesture starts measuring
        // afresh.
        lastPinchDistance = -5;
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        int closest = 0;
        if (event.getPointerCount() > 1) {
            // follow the pointer nearest to the last touch
            double low = Double.MAX_VALUE;
            for (int i = event.getPointerCount() - 1; i >= 0; i--) {
                if (GameUtils.hypot(event.getX(i) - controller.touchPos[0], event.getY(i) - controller.touchPos[1]) < low) {
                    low = GameUtils.hypot(event.getX(i) - controller.touchPos[0], event.getY(i) - controller.touchPos[1]);
                    closest = i;
                }
            }
            x = event.getX(closest);
            y = event.getY(closest);
        }
        // Down and up are ignored while more than one pointer is present.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                if (event.getPointerCount() > 1) {
                    handled = false;
                    break;
                }
                // Truncates touchSlop to a whole number of pixels.
                touchSlop = (float) ((int) touchSlop);
                this.controller.onPress(x, y, graphics);
                break;
            case MotionEvent.ACTION_UP:
                handled = true;
                if (event.getPointerCount() > 1) {
                    handled = false;
                    break;
                }
                this.controller.onRelease(graphics);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = true;
                this.controller.onDrag(x, y, graphics);
                break;
            default:
                break;
        }
        // Lifting the tracked finger while aiming counts as a release. With several pointers, the
        // switch above never sees an up event.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == closest
        		&& BallController.getState() == 1) {
            this.controller.onRelease(graphics);
        }
        return handled;
	}
	
	Thread gameThread;
	boolean running;
	public boolean gameOver;

	
	Canvas canvas;
	boolean needsInit;
	
	/**
	 * Clearing running lets the loop finish its current frame and exit. The join is retried after
	 * each interrupt until the thread ends, so the calling thread blocks until then.
	 */
	public final void stopGameThread() {
		boolean retry = true;
        this.running = false;
        if(this.gameThread != null && this.gameThread.isAlive()) {
            while(retry) {
                try {
                    this.gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {}
            }
            this.gameThread = null;
        }
    }
	
	/**
	 * A new renderer is built at the real screen size. touchSlop is a twentieth of the diagonal:
	 * 1080x1920 gives hypot ≈ 2202.9, so 110.1. The camera is reset on the first start or during
	 * the intro phase. A new thread starts only if none is alive, so a second call does not run
	 * two loops.
	 */
	public final void startGameThread() {
		graphics = new CanvasRenderer(controller.screenWidth, controller.screenHeight);
		this.touchSlop = (float) (GameUtils.hypot(controller.screenWidth, controller.screenHeight) / 20.0);
        controller.centerCamera(graphics, (needsInit || LevelController.phase < 0));
		this.running = true;
		if(this.gameThread==null || !this.gameThread.isAlive()) {
		    this.gameThread = new Thread(this);
		    this.gameThread.start();
		}
	}
	
	@Override
	public final void run() {
		// 40 ms per frame (25 fps)
		int loop_min = 1000/25;
		long time;
		long remainder;
		int code = -1;
		Canvas c = null;
		this.holder = getHolder();
		
		while(this.running && this.holder != null 
				&&  this.holder.getSurface().isValid()
				) 
		{
			time = System.currentTimeMillis();
			
			// On the first frame lastFrameTime is still 0, so this reading is near zero.
			this.fps = (float) (1000.0 / (time - this.lastFrameTime));
			
			if (this.holder == null)
                break;
			try {
				c = this.holder.lockCanvas();
				synchronized (this.holder) {
					onDraw(c);
				}
			} catch (Throwable t) {
				// hand the canvas back before passing the failure on; without one the loop just stops
				if (this.holder != null && c != null) {
					this.holder.unlockCanvasAndPost(c);
					throw t;
				}
				break;
			}
			// A null canvas from lockCanvas, or a cleared holder, ends the loop instead of
			// posting.
			if (this.holder == null || c == null)
				break;
			this.holder.unlockCanvasAndPost(c);
			if(!gameOver)
			{
				// update returns 0 to keep playing, -1 to end without a score, or the finished
				// level's score. Once gameOver is set, no further updates run, but frames keep
				// being drawn until the loop stops.
				int update_code = controller.update(graphics);
				if(update_code != 0)
				{
					if(update_code != -1)
						code = update_code;	// finished level's score
					gameOver = true;
				}
			}
			this.skipped = false;
            // Example: a 55 ms frame adds 15 ms of debt. After three such frames the debt is 45 ≥
            // 40, so one extra update runs, 5 ms remains, and skipped is set for the testing
            // display.
            remainder = System.currentTimeMillis() - time;
            if(remainder < loop_min)
            {
				// sleep for the rest of the frame
            	try
            	{
                    Thread.sleep(loop_min - remainder);
            	}
            	catch(Exception e){}
            }
            else
            {
            	this.frameDebt += remainder - loop_min;
            	if(this.frameDebt >= loop_min)	// a whole frame is owed: run an extra update
            	{
            		if(!gameOver)
            		{
						int update_code = controller.update(graphics);
						if(update_code != 0)
						{
							if(update_code != -1)
								code = update_code;	// finished level's score
							gameOver = true;
						}
            		}
            		this.frameDebt = this.frameDebt % loop_min;
            		this.skipped = true;
            	}
            }
           this.lastFrameTime = time;
		} // end of game loop
		// The result reaches the activity only after the loop has ended, either through
		// stopGameThread or because the surface became invalid. code stays -1 unless update
		// returned a score.
		this.running = false;
		if(gameOver)
			activity.returnResult(code);

	}
	
	@Override
    public final void surfaceChanged(SurfaceHolder holder, int format, 
			int size_x, int size_y) {
		// The new size goes into the controller's screen fields, the touch threshold and the zoom
		// limits. It does not restart the loop.
		this.holder = holder;
		controller.screenWidth = size_x;
        controller.screenHeight = size_y;
		touchSlop = graphics.measureSize(size_x, size_y);
        LevelController.updateScale(size_x, size_y);
	}
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Draws one frame on the calling thread first, and the finally block posts the canvas even
		// if drawing throws. Only then does the loop thread start.
		this.holder = holder;
		Canvas c = null;
		try {
			c = this.holder.lockCanvas();
			synchronized (this.holder) {
				onDraw(c);
			}
		} finally {
			if (this.holder != null && c!= null) {
				this.holder.unlockCanvasAndPost(c);	
			}
		}
		
       this.startGameThread();
	}
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends its frame and stops before the holder is cleared, so it never finds the
		// holder gone while it holds a locked canvas.
		this.stopGameThread();
		this.holder = null;
	}
}
