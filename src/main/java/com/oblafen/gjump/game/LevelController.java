/*
 * Runs one level's logic and camera on behalf of GameView. startLevel loads the board, resets the
 * ball and score, and sets the intro phase. GameView's touch handling calls onPress, onDrag and
 * onRelease, which set the aim, start the shot countdown, pan, or queue zoom changes in fields.
 * update, called once per loop tick, applies queued restarts, level changes and zooms, fires the
 * shot, advances the ball, and runs the intro and finish camera animations. update returns 0, -1
 * or the level's score to end the loop. Score, phase, tutorialStep and the view are static, so
 * every instance shares them.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.effect.Stage;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.PuzzleData;
import com.oblafen.gjump.utils.SelectionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one level: touch input, the camera, the shot counter and the intro and finish
 * animations. Most state is static, so only one controller is meant to be active at a time.
 */
public final class LevelController implements SelectionListener
{
	/**
	 * Shots taken in the current level: zeroed in startLevel and incremented on each launch.
	 */
	public static int score = 0;
	/**
	 * The set and level last passed to startLevel. They are used to look up the score limit at the
	 * end of the finish animation.
	 */
	static int setId = 0, levelId = 0;
	static GameView view;
	// < 0: intro camera animation, 0: playing, > 0: finish animation
	static int phase = 0;
	/**
	 * Counts releases made with the aim back on the ball. Any other release before the seventh
	 * resets it to 0.
	 */
	public static int tutorialStep = 0;
	
	/**
	 * Set true when a shot is launched and false when the player pans by hand.
	 */
	static boolean followBall = false;
	
	/**
	 * 0 when idle. A press away from the ball sets it to 1 and each update adds one. Above 13,
	 * which takes 13 updates (about 0.5 s at 40 ms), a drag zooms instead of panning. A pinch
	 * release jumps it straight to 14.
	 */
	int swipeTimer = 0;
	
	/**
	 * Resets the per-level flags and phase, loads the board, respawns the ball onto it, and
	 * recomputes the zoom limits from Level's bounds. It then picks the intro: zoomed levels start
	 * at phase -100 aimed at the anchor, or at -12 from the start point on a transition. Other
	 * levels use -12 centred, at 1.25 times the minimum scale.
	 */
	public final void startLevel(int newSet, int newLevel, boolean transition)
	{
		setId = newSet;
		levelId = newLevel;
		if(!SplashActivity.konamiUnlocked)
		{
			Map<String, String> params = new HashMap<>();
			params.put("Set ID", "" + (newSet + 1));
			params.put("Level ID", "" + (newLevel + 1));
			params.put("Set and Level ID", String.valueOf(newSet + 1) + "." + (newLevel + 1));
		}
		
		// Reset state
		this.finished = false;
        phase = 0;
        this.restartRequested = false;
        this.nextLevelRequested = false;
		
        this.board.load(newSet, levelId);
		this.player.respawn(board);
		// Initialization
		this.player.createSprite();
		this.player.initTrail();
		this.player.setListener(this);
		updateScale(view.getWidth(), view.getHeight());
		// Zeroes the shot count and pushes it to the activity through GameView.
		this.score=0;
		GameView.showScore(score);
        // Camera setup
        this.fadeTimer = 0;
        if (Level.zoomed) {
            if (transition) {
                // Phase counts up by one per update, so -12 gives a 12-tick intro and -100 gives
                // 100 ticks, 4 s at 25 fps.
                phase = -12;
    			GameView.graphics.setTarget((float)this.board.getStart(0), (float)this.board.getStart(1));
                
            } else {
                phase = -100;
    			GameView.graphics.setTarget((float)Level.getAnchor(0), (float)Level.getAnchor(1));
            }
        }
        else
        {
            phase = -12;
			GameView.graphics.setTarget((float)Level.getCenter(0), (float)Level.getCenter(1));
            GameView.graphics.nudgeScale(GameView.graphics.minScale * 1.25f);
        }

	}
	/**
	 * Deferred: update restarts the level on the loop thread.
	 */
	public final void restartLevel() {
        this.restartRequested = true;
    }
    boolean restartRequested = false;

    /**
     * Reads the index from Level rather than levelId.
     */
    public final int getCurrentLevel() {
        return Level.getLevelIndex();
    }
    public final void requestNextLevel() {
        this.nextLevelRequested = true;
    }
    boolean nextLevelRequested = false;
	int screenWidth, screenHeight;
	/**
	 * Last touch position in screen pixels. GameView reads and writes it for pinch handling and
	 * for choosing the nearest pointer.
	 */
	float touchPos[] = new float[2];
    public LevelController(GameView baseView) {
    	view = baseView;
    }
    
	/**
	 * Example: a 1000x600 level on a 1920x1080 view. minScale = min(1080/600/1.6 = 1.125,
	 * 1920/1000/1.6 = 1.2) = 1.125, and maxScale = min(1.8 × 1.3 = 2.34, 1.92 × 1.3 = 2.496) =
	 * 2.34. A 500x300 level is measured as 750 wide and 450 high. The limits are written into the
	 * static renderer, so GameView.graphics must already exist.
	 */
	public static void updateScale(int v_width, int v_height)
	{
		int boundsHeight = 450;
		int width = Level.maxBounds[0] - Level.minBounds[0];
		int height = Level.maxBounds[1] - Level.minBounds[1];
		// Wide-view levels ignore their real extents and always use 1300x800.
		if (Level.wideView) {
			width = 1300;
			height = 800;
		}
		if (width < 750) {
			width = 750;
		}
		if (height >= 450) {
			boundsHeight = height;
		}
		float minScale = Math.min((float) v_height / boundsHeight / 1.6f, (float) v_width / width / 1.6f);
		float maxScale = Math.min((float) v_height / boundsHeight * 1.3f, (float) v_width / width * 1.3f);
		CanvasRenderer graphics = GameView.graphics;
		graphics.minScale = minScale;
		graphics.maxScale = maxScale;
	}
	
	/**
	 * With reset, zoomed levels go to maximum scale at the anchor and others to 1.25 times minimum
	 * at the centre. Without reset, zoomed levels use the midway scale and aim between ball and
	 * centre. The easing and centring steps are then run ten times each, so the camera lands close
	 * to its target at once instead of animating there.
	 */
	public final void centerCamera(CanvasRenderer c, boolean reset)
	{
		updateScale(c.getWidth(), c.getHeight());
		if (reset) {
			if (Level.zoomed) {
				c.nudgeScale(c.maxScale);
				c.setTarget((float) Level.getAnchor(0), (float) Level.getAnchor(1));
			} else {
				c.nudgeScale(c.minScale * 1.25f);
				c.setTarget((float) Level.getCenter(0), (float) Level.getCenter(1));
			}
		} else if (Level.zoomed) {
			c.nudgeScale(c.minScale + (c.maxScale - c.minScale) / 2.0f);
			c.setTarget(((float) BallController.getPosition(0) + Level.getCenter(0)) / 2.0f,
					((float) BallController.getPosition(1) + Level.getCenter(1)) / 2.0f);
		} else {
			c.nudgeScale(c.minScale * 1.25f);
			c.setTarget((float) Level.getCenter(0), (float) Level.getCenter(1));
		}
		// let the camera settle on its target
		for (int i = 0; i < 10; i++) {
			c.easeScale();
		}
		for (int i = 0; i < 10; i++) {
			c.centerCanvas();
		}
	}
	boolean finished = false;
	/**
	 * The board and ball are drawn only while fadeTimer is 0. The edge strips are blockSize/8
	 * wide, so a touchSlop of 110 gives 13.75 px. Their screen coordinates are divided by scale
	 * because the renderer draws in level units.
	 */
	public final void draw(CanvasRenderer c)
	{
		c.fillColor(255, 0, 0, 0);	//set bg to black
		if(fadeTimer == 0)
		{
			c.centerCanvas();
		    screenWidth = c.getWidth();
		    screenHeight = c.getHeight();
		    this.board.draw(c);
		    this.player.draw(c, this.board, phase);
		}
		blockSize = view.touchSlop;
		float offsetX = c.getOffsetX();
	    float offsetY = c.getOffsetY();
		if (dragX != 0) {
	        // left/right edge scroll indicator
	        c.setColor(0x4426B0FF);
	        c.fillRect((dragX < 0 ? offsetX : screenWidth + offsetX - blockSize/8.0f) / c.scale, offsetY / c.scale, 
	        		blockSize/8.0f / c.scale, screenHeight / c.scale); 
	    }
		if (dragY != 0) {
	        // top/bottom edge scroll indicator
	        c.setColor(0x4426B0FF);
	
	        c.fillRect(offsetX / c.scale, (dragY < 0 ? offsetY : screenHeight + offsetY - blockSize/8.0f) / c.scale, 
	        		screenWidth / c.scale, blockSize/8.0f / c.scale); 
	    }
	}
	final int baseLength = 100;

    /**
     * While aiming with no countdown, a finger within 1.5 × blockSize of an edge sets dragX or
     * dragY to its depth into that zone, negative for left and top. With blockSize 100 the zone is
     * 150 px, and x = 30 gives dragX = -0.2. The aim target is set in level units.
     */
    public final void onDrag(float scaledX, float scaledY, CanvasRenderer c) {
        if (BallController.getState() == 1 && pressTimer == 0) {
            boolean inside = true;
            float zoneWidth = blockSize * 1.5f;
            
            if (scaledX < zoneWidth) {
                float depth = scaledX / blockSize / 1.5f;
                dragX = -depth;
                inside = false;
            }
            if (scaledX > screenWidth - zoneWidth) {
                float depth = (screenWidth - scaledX) / blockSize / 1.5f;
                dragX = depth;
                inside = false;
            }
            if (scaledY < zoneWidth) {
                float depth = scaledY / blockSize / 1.5f;
                dragY = -depth;
                inside = false;
            }
            if (scaledY > screenHeight - zoneWidth) {
                float depth = (screenHeight - scaledY) / blockSize / 1.5f;
                dragY = depth;
                inside = false;
            }
            if(inside)
            {
                dragX = 0;
                dragY = 0;
            }
            touchPos[0] = scaledX;
            touchPos[1] = scaledY;
            float targetX = (scaledX + c.getOffsetX()) / c.scale;
            float targetY = (scaledY + c.getOffsetY()) / c.scale;
            this.player.setAimTarget(targetX, targetY);
        } else if (swipeTimer > 13) {
        	// vertical drag zooms
        	pendingScroll = 4.0f * (GameView.graphics.maxScale - GameView.graphics.minScale) * (touchPos[1] - scaledY) / c.getHeight();
            touchPos[0] = scaledX;
            touchPos[1] = scaledY;
        } else if (GameUtils.hypot(scaledX - touchPos[0], scaledY - touchPos[1]) > view.touchSlop || swipeTimer == 0) {
            followBall = false;
            swipeTimer = 0;
            c.moveTarget(touchPos[0] - scaledX, touchPos[1] - scaledY);
            c.setTarget(Math.min(Math.max((c.getTargetX()/c.scale), Level.minBounds[0]), Level.maxBounds[0]),
            		Math.min(Math.max(c.getTargetY()/c.scale, Level.minBounds[1]), Level.maxBounds[1]));
            touchPos[0] = scaledX;
            touchPos[1] = scaledY;
        }
    }
	
    Level board = new Level();
    BallController player = new BallController();
    
    float pendingScroll = 0;
    float dragX = 0;
    float dragY = 0;
    float blockSize = 20.0f;
    
    /**
     * 0 when no shot is pending. A release sets it to 1, and the shot fires when update raises it
     * to 4.
     */
    int pressTimer = 0;
    /**
     * The hit radius around the ball is max(50/scale, 84): 100 at scale 0.5, 84 at scale 2. A
     * press near the ball sets the aim only in state 0. A press away from it while aiming re-aims
     * and cancels a countdown still below 4. Anything else starts swipeTimer.
     */
    public final void onPress(float scaledX, float scaledY, CanvasRenderer c) {
        float targetX = (scaledX + c.getOffsetX()) / c.scale;
        float targetY = (scaledY + c.getOffsetY()) / c.scale;
        touchPos[0] = scaledX;
        touchPos[1] = scaledY;
        if (GameUtils.hypot(BallController.getPosition(0) - targetX,
                BallController.getPosition(1) - targetY) < Math.max(50/c.scale,84.0f)) {
            if (BallController.getState() == 0) {
                this.player.setAimTarget(targetX, targetY);
                pressTimer = 0;
            }
        } else if (BallController.getState() == 1 && pressTimer < 4) {
            this.player.setAimTarget(targetX, targetY);
            pressTimer = 0;
        } else {
            swipeTimer = 1;
        }
    }
    
    /**
     * Releasing while aiming with the aim target back within the hit radius cancels the aim and
     * counts a tutorial step. The seventh in a row saves flag e7 once, emits a green particle
     * burst and switches Stage's colour. Any other release while aiming starts the shot countdown.
     * Every release clears the swipe timer and the edge scroll.
     */
    public final void onRelease(CanvasRenderer c) {
        if (BallController.state == 1 && GameUtils.hypot(player.aimTarget[0] -
                BallController.position[0], player.aimTarget[1] -
                BallController.position[1]) <= Math.max(50/c.scale,84.0f)) {
        	BallController.state = 0;
            tutorialStep++;
            if (tutorialStep == 7) {
                GameProgress.getInstance(view.getContext());
                if (!GameProgress.loadFlag("e7")) {
                    GameProgress.getInstance(view.getContext());
                    GameProgress.saveFlag("e7");
                    if(!SplashActivity.konamiUnlocked)
                    {
                        new HashMap<String, String>().put("First time", "True");
                    }
                } else {
                    new HashMap<String, String>().put("First time", "False");
                }
                ParticleManager.getInstance().addEmitter((int)BallController.position[0], (int)BallController.position[1], 1).setLifetime(125).setEmitRate(100.0f).setColor(0x00FF00).setSpeed(30.0f).withoutCollision().withRandomSpeed();
                Stage.color = Stage.highlightColor;
            }
        } else if(BallController.state == 1)
        {
        	// Starts the countdown to the shot that update advances.
        	pressTimer = 1;
        	if(tutorialStep < 7)
        		tutorialStep = 0;
        }
        else
        {
        	if(tutorialStep < 7)
        		tutorialStep = 0;
        }
        swipeTimer = 0;
        dragX = 0;
        dragY = 0;
    }
	
	/**
	 * Once positive it rises by one per update, and at 50 update returns -1, ending the loop.
	 * While it is non-zero, draw skips the board and ball.
	 */
	int fadeTimer = 0;
	/**
	 * Returns 0 to keep going, -1 when the fade completes, or the score at finish phase 50 if it
	 * is within the level's limit.
	 */
	public final int update(CanvasRenderer c)
	{
		if(this.fadeTimer > 0)
		{
			this.fadeTimer++;
			if(this.fadeTimer >=50)
				return -1;
		}
		else
		{
			// Both requests are handled here on the loop thread. startLevel clears both flags, so
			// each runs once.
			if(this.restartRequested)
			{
			    this.startLevel(Level.getSetIndex(), Level.getLevelIndex(), true);
			}
			if(this.nextLevelRequested)
			{
				GameProgress.getInstance(view.getContext());
			    int newVal = GameProgress.findNextLevel(Level.getSetIndex(), Level.getLevelIndex());
			    this.startLevel(Level.getSetIndex(), newVal, false);
			}
			if (pendingScroll != 0) {
				c.zoomBy(pendingScroll);
	            pendingScroll = 0;
	        }
			// Four ticks after a release away from the ball, the ball is shot and the score
			// counts up by one.
			if(pressTimer > 0 && BallController.state == 1)
			{
				pressTimer++;
				// A release sets pressTimer to 1, and the next three updates raise it to 2, 3 and
				// 4. The launch happens on the third update after the release.
				if (pressTimer >= 4) {
					this.player.launch(this.board);
					pressTimer = 0;
					followBall = true;
					score++;
					GameView.showScore(score);
				}
			}
	        // Without an edge drag, the scale eases normally. With one, the zoom eases by 1 minus
	        // the deeper of the two drag depths.
	        if (dragX == 0 && dragY == 0) {
	            c.easeScale();
	        } else {
	            c.easeZoom((1-Math.max(Math.abs(dragX), Math.abs(dragY))));
	        }
	        Level.updateAll();
	        if (this.swipeTimer > 0) {
	            this.swipeTimer += 1;
	        }
	        if(phase == 0)
	        {
	    		// The ball's update returns true when the level is complete. That starts the
	    		// finish phase at 1.
	    		if(this.player.update(this.board,c,phase))
	    	    {
	    			phase = 1;
	    			BallController.onLevelComplete();
	    	    }
	        }
	        else
	        {
	        	if(phase > 0)
	        	{
		            // Each finish tick halves the velocity and moves the ball halfway toward the
		            // anchor. For example, a ball at 60 with the anchor at 100 and no velocity
		            // moves to 80, then 90.
		            this.player.velocity[0] /= 2.0;
		            this.player.velocity[1] /= 2.0;
	        		this.player.setPosition((Level.anchor[0] + BallController.position[0] + this.player.velocity[0])/2.0,
	        								(Level.anchor[1] + BallController.position[1] + this.player.velocity[1])/2.0);
	        		this.player.updateSprite(phase);
			        
			        // Phase reaches 50 on the 49th finish tick and the score is reported. If the
			        // score exceeds the limit, phase keeps rising and update keeps returning 0.
			        if(phase==50)
					{
			        	phase++;
						GameView.activity.reportScore(score);
			        	if(score <= PuzzleData.getLimit(setId, levelId))
				        	return score;
					}
					else
						phase++;
	        	}
	        	else
	        	{
	        		// During the intro the ball is held at the start point while phase counts up
	        		// to 0.
	        		this.player.setPosition(this.board.getStart(0), this.board.getStart(1));
		            this.player.updateSprite(phase);
		        	phase++;
		            
		    		// The scripted camera runs only while no shot has been taken.
		    		if(score == 0)
		    		{
		    			int start_x = this.board.getStart(0);
		    			int start_y = this.board.getStart(1);
		    			int anchor_x = Level.getAnchor(0);
		    			int anchor_y = Level.getAnchor(1);
		    			int center_x = Level.getCenter(0);
		    			int center_y = Level.getCenter(1);
		        		if(Level.zoomed)
		        		{
		        			// newX starts at the midpoint of start and centre, then moves so the
		        			// start stays within 3/8 of the screen. With start 1000, centre 200
		        			// and width 1000, newX is 600, and since 1000 > 600 + 375 it becomes
		        			// 625.
		        			int newX = ((start_x + center_x)/2);
		        			int newY = ((start_y + center_y)/2);
		        			if(start_x > newX + c.getWidth()*3/8)
		        				newX = start_x - screenWidth*3/8;
		        			if(start_x < newX - c.getWidth()*3/8)
		        				newX = screenWidth*3/8 + start_x;
		        			if(start_y > newY + c.getHeight()*3/8)
		        				newY = start_y - screenHeight*3/8;
		        			if(start_y < newY - c.getHeight()*3/8)
		        				newY = screenHeight*3/8 + start_y;
		        			// The midpoint of newX and the anchor, taken with integer division.
		        			// center_x_float is the centre mirrored about it: 2 × (centre - mid) +
		        			// mid.
		        			float anchor_x_float = ((newX+anchor_x)/2);
		        			float anchor_y_float = ((newY+anchor_y)/2);
		        			float center_x_float = (((center_x-anchor_x_float)*2) + anchor_x_float);
		        			float center_y_float = (((center_y-anchor_y_float)*2) + anchor_y_float);
		        			float minScale = c.minScale + ((c.maxScale-c.minScale)/4);
		        			// Phase -100 to -51 gives time 0 to 0.98. At time 0, sine is 0 and
		        			// cosine is 1, so the target is the anchor at maximum scale. Near time
		        			// 1, sine approaches 1 and cosine approaches 0, so the target moves
		        			// toward the mirrored centre at the quarter scale.
		        			if(phase < -50)
		        			{
				            	float time = (phase + 100.0f) / 50.0f;
				            	float sine = (float) Math.sin(time * Math.PI - Math.PI / 2)/2.0f + 0.5f;
				                c.nudgeScale(c.maxScale + (minScale - c.maxScale) * sine);
				            	float cosine = (float) (Math.cos(time * Math.PI/2));
				                c.setTarget((anchor_x - anchor_x_float) * cosine + (anchor_x_float + (center_x_float - anchor_x_float) * sine),
				                		(anchor_y - anchor_y_float) * cosine + (anchor_y_float + (center_y_float - anchor_y_float) * sine));
		        			}
		        			else
		        			{
				            	// From phase -50 to 0, time falls from 1 toward 0, so the camera
				            	// runs from the mirrored centre back to newX at the midway scale.
				            	// A -12 intro starts at time 0.24.
				            	float time = Math.abs(phase) / 50.0f;
				            	float sine = (float) Math.sin(time * Math.PI - Math.PI / 2)/2.0f + 0.5f;
				                c.nudgeScale((c.minScale + (c.maxScale-c.minScale)/2) + ((minScale - (c.minScale + (c.maxScale-c.minScale)/2)) * sine));
				            	float cosine = (float) (Math.cos(time * Math.PI/2));
				                c.setTarget((newX - anchor_x_float) * cosine + (anchor_x_float + (center_x_float - anchor_x_float) * sine),
				                		(newY - anchor_y_float) * cosine + (anchor_y_float + (center_y_float - anchor_y_float) * sine));
		        			}
		        		}
		        		else
		        		{
		        			c.setTarget((float)Level.getCenter(0), (float)Level.getCenter(1));
		        		}
		    			
		    		}
	    			if(phase == 0)
	    			{
	    				if(score == 0)
	    				{
	    					if(Level.zoomed)
	    					{
	    					}
	    				}
	    			}
	        	}
	        }
			return 0;
		}
		return 0;
	}
	
	public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }
	SelectionListener listener = null;
	@Override
	public final void onItemSelected(int index) {
		// Forwards the current score, not the received index, to the listener set through
		// setListener.
		this.listener.onItemSelected(score);
	}
}
