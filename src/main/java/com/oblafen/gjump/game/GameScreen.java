/*
 * Runs one level of a ball-launching game frame by frame: run advances timers, the camera and the
 * player and reports how the level ended, draw renders the terrain, the player and the edge-scroll
 * hints, and the pointer methods turn touches into aiming, camera panning or rezooming. Touch
 * handlers mostly set request fields (restartRequest, nextLevelRequest, rezoomRequest,
 * releaseJumpTimer), and the next run call consumes them. endTimer holds the level phase: negative
 * counts up through the opening camera lead-in, zero is normal play, and positive counts the
 * finish animation. startLevel must be called first; a failed load makes run count frames and then
 * return -1.
 */
package com.oblafen.gjump.game;

import com.flurry.android.FlurryAgent;
import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.bckgEffects.BckgDisp;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.perzistence.PerzistenceManager;
import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.LevelPar;
import com.oblafen.gjump.utils.PlayerStopListener;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the core class of the game (algorithmically speaking), because 
 * it handles interaction with user and animates the level.
 */
public class GameScreen implements PlayerStopListener {
	
	//frames a touch on the level has to last before dragging rezooms instead of moving the camera
	final static int TIME_FOR_ZOOM = 13;
	
	//last touch position in screen coordinates
	float[] touchStartPos = new float[2];
	
	//length of the level preview animation in frames
	final int mapPreviewLength = 100;
	
	//requests for actions like rezooming, restarting level, etc ...
	boolean restartRequest = false, nextLevelRequest = false;
	/**
	 * Zoom delta set by a rezoom drag and applied then reset to zero by the next run; zero means
	 * nothing is pending.
	 */
	float rezoomRequest = 0;
	
	//reference to main GameView class that holds the main UI
	static GameView gameView;
	
	int width, height;
	
	boolean dispTouched = false;
	
	/**
	 * 0 means the level is loaded; a failed load sets 1, and run then increments it each frame and
	 * returns -1 once it reaches 50.
	 */
	int loadSuccess = 0;
	Terrain terrain = new Terrain();
	Player player = new Player();

	//counts frames since a touch on the level, used to decide on rezooming
	int zoomTimer = 0;


    static final int Col_bckg_r = 0;
    static final int Col_bckg_g = 0;
    static final int Col_bckg_b = 0;
    static final int COL_bckg = 0;


    /**
     * 0 means no pending launch; a release away from the ball sets 1, and run increments it while
     * aiming and fires the jump at 4, so the jump happens on the third run after release, and a
     * new press in that window cancels it.
     */
    int releaseJumpTimer = 0;
	static final int releaseJumpTimerMax = 4;
	
	public static int numLaunches = 0;

    static int endTimer = 0;

	static boolean cameraFixedOnPlayer = false;

	static int setId = 0, lvlId = 0;
	PlayerStopListener playerStopListener = null;
	/**
	 * Counts consecutive releases on the ball itself; any other release resets it only while it is
	 * below 7.
	 */
	public static int easterEgg_ballClicking = 0;
	
	//size of the screen edge zone that scrolls the camera while aiming
	float touchOKDist = 20;
	
	public GameScreen(GameView gv) {
		gameView = gv;
	}
	
	public void setPlayerStopListener(PlayerStopListener psl) {
		playerStopListener = psl;
	}
	
	public void respawn() {
		player.respawn(terrain);
	}

    public int getActualLevel() {
        return terrain.getActualLevel();
    }
	
	public void requestRestart() {
		restartRequest = true;
	}

    public void requestNextLevel() {
        nextLevelRequest = true;
    }
	
	
    /**
     * Derives the zoom range from the map size. Example: an 800x480 view and a 1000x600 map give
     * minZoom = min(480/600/1.6, 800/1000/1.6) = 0.5 and maxZoom = min(0.8*1.3, 0.8*1.3) = 1.04.
     */
    public void updateGrphcsParams(int width, int height) {
    	
    	int mapW, mapH;
    	
    	mapW = Terrain.RD_pos[0] - Terrain.LU_pos[0];
    	mapH = Terrain.RD_pos[1] - Terrain.LU_pos[1];
    	
    	// Large maps are measured by the largest fully visible size instead, so the minimum zoom
    	// does not shrink with the whole map.
    	if (Terrain.bigMap) {
    		mapW = Terrain.MaxFullyVisibleMapWidth;
    		mapH = Terrain.MaxFullyVisibleMapHeight;
    	}
    	
		// Small maps are floored, so maxZoom cannot grow without limit.
		if (mapW < Terrain.MinZoomableMapWidth) mapW = Terrain.MinZoomableMapWidth;
		if (mapH < Terrain.MinZoomableMapHeight) mapH = Terrain.MinZoomableMapHeight;

    	float minZoom = Math.min(height/(float)mapH/1.6f, width/(float)mapW/1.6f);

    	float maxZoom = Math.min(height/(float)mapH*1.3f, width/(float)mapW*1.3f);
    	
    	gameView.g.setZoomParams(minZoom, maxZoom);
    }

    /**
     * Resets the per-level state and loads the level; on success the camera target and a negative
     * endTimer start the lead-in: 12 frames at the start for a restart or a map without a preview,
     * otherwise a 100-frame preview that begins at the finish.
     */
    public void startLevel (int lvlSet, int lvlIdInSet, boolean restart) {

		setId = lvlSet;
		lvlId = lvlIdInSet;

        if (!SplashActivity.testing) {

            Map<String,String> params = new HashMap<String,String>();
            // Level numbers are logged one-based.
            params.put("Set ID", "" + (lvlSet+1));
            params.put("Level ID", "" + (lvlIdInSet+1));
            params.put("Set and Level ID",  (lvlSet+1) + "." + (lvlIdInSet+1) );

            FlurryAgent.logEvent("Started level", params);
        }

		dispTouched = false;
		endTimer = 0;
		
		restartRequest = false;
		nextLevelRequest = false;
        if (terrain.loadLevel(lvlSet, lvlId)) {
	        
	        respawn();
	        player.removeTail();	        
			player.recreateParticleGenerator();
			player.setPlayerStopListener(this);
	        updateGrphcsParams(gameView.getWidth(), gameView.getHeight());
			numLaunches = 0;

			gameView.setLaunchesText(numLaunches);

            loadSuccess = 0;

			if (Terrain.mapWorthPreview) {
				if (restart) {
					endTimer = -12;
					gameView.g.setTargetTranslation(terrain.getStartPos(0),
							terrain.getStartPos(1));
				} else {
					endTimer = -mapPreviewLength;
					gameView.g.setTargetTranslation(terrain.getFinishPos(0),
							terrain.getFinishPos(1));
				}
			} else {
				
				endTimer = -12;
				gameView.g.setTargetTranslation(terrain.getCenter(0),
						terrain.getCenter(1));
				gameView.g.setTargetZoom(gameView.g.minZoom * 1.25f);
				
			}
		} else {
			// On failure only the timers and request flags have been reset; the player and the
			// camera keep their old state.
			loadSuccess = 1;
		}
		
	}
    
    /**
     * Retargets the camera for the loaded level, then calls updateZoom ten times and
     * updateTranslation ten times right away instead of leaving them to the per-frame calls in run
     * and draw.
     */
    public void levelFullyLoaded(Grphcs g, boolean firstLoad) {
		
    	updateGrphcsParams(g.getWidth(), g.getHeight());

    	if (firstLoad) {
	    	if (Terrain.mapWorthPreview) {
				g.setTargetZoom(g.maxZoom);
				g.setTargetTranslation(terrain.getFinishPos(0),
									   terrain.getFinishPos(1));
			} else {
				g.setTargetZoom(g.minZoom * 1.25f);
				g.setTargetTranslation(terrain.getCenter(0),
						terrain.getCenter(1));
				
			}
    	} else {
    		
    		if (Terrain.mapWorthPreview) {
				// Later loads aim halfway between minimum and maximum zoom, centred midway between
				// the player and the map centre.
				g.setTargetZoom(g.minZoom + (g.maxZoom-g.minZoom)/2);
				g.setTargetTranslation(((float)player.getPos(0) + terrain.getCenter(0))/2,
						((float)player.getPos(1) + terrain.getCenter(1))/2);
			} else {
				g.setTargetZoom(g.minZoom * 1.25f);
				g.setTargetTranslation(terrain.getCenter(0),
						terrain.getCenter(1));
				
			}
    	}
    	
    	for (int i=0; i<10; i++) g.updateZoom();
    	for (int i=0; i<10; i++) g.updateTranslation();

	}

	float aimStartCamPosX = 0, aimStartCamPosY = 0;

	/**
	 * Returns -1 once a failed load has waited 50 frames, the launch count when the finish
	 * animation reaches frame 50 within par, and 0 otherwise.
	 */
	public int run(Grphcs g) {

		if (loadSuccess > 0) {

			loadSuccess++;
			if (loadSuccess >= 50) {
				return -1;
			}

		} else {

			// startLevel clears both request flags, so when a restart and a next-level request
			// arrive in the same frame, only the restart happens.
			if (restartRequest) {
				//reload the same level again
				startLevel(terrain.getActualLevelSet(), terrain.getActualLevel(), true);
			}

			if (nextLevelRequest) {
				//load next level
				int nextLvl =
	    	    		PerzistenceManager.getInstance(gameView.getContext()).
	    	    		getNextLevel(terrain.getActualLevelSet(), terrain.getActualLevel());

				startLevel(terrain.getActualLevelSet(), nextLvl, false);
			}
    	    
    	    if (rezoomRequest != 0) {
    	    	
    	    	g.rezoom(rezoomRequest);
    	    	rezoomRequest = 0;
    	    }

			// A pending launch only advances while the player is still aiming.
			if (releaseJumpTimer > 0 && Player.stadium == Player.AIMING) {

	    		releaseJumpTimer++;
	    		if (releaseJumpTimer >= releaseJumpTimerMax) {

				    player.jump(terrain, gameView.g);
				    releaseJumpTimer = 0;

				    cameraFixedOnPlayer = true;

				    numLaunches++;
				    gameView.setLaunchesText(numLaunches);
			    }
		    }

			//during aiming move camera depending on finger pos
			if (Player.stadium == Player.AIMING) {
				// Each scroll value lies in [-1, 1], so the camera shifts up to 100 units from
				// where it was when aiming began; for example, -0.5 moves it 50 to the left.
				g.setTargetTranslation(aimStartCamPosX + horizontalScroll*200/2,
									   aimStartCamPosY + verticalScroll*200/2);
			}

			// While a finger is in an edge zone, zoom follows the stronger scroll axis instead of
			// the normal zoom update.
			if (horizontalScroll != 0 || verticalScroll != 0) {
			    g.updateScrollZoom(Math.max(Math.abs(horizontalScroll), Math.abs(verticalScroll)));
    		} else {
    			g.updateZoom();
    		}

			terrain.update();

			// Only counts once a press on the level has set it to 1; a release sets it back to 0.
			if (zoomTimer > 0) zoomTimer++;

			if (endTimer == 0) {

				// player.update returns true when the ball reaches the finish, which starts the
				// finish animation.
				if (player.update(terrain, g, endTimer)) {
					endTimer = 1;
					player.jumpedToFinish();
				}

			} else if (endTimer > 0) {

				// Halves the speed and moves the ball halfway toward the finish. Example: finish x
				// 100, position 80, speed 8 gives speed 4 and position (100+80+4)/2 = 92.
				player.speed[0] /= 2;
				player.speed[1] /= 2;
				player.setPos(
						(Terrain.finishPos[0] + Player.pos[0] + player.speed[0]) / 2,
						(Terrain.finishPos[1] + Player.pos[1] + player.speed[1]) / 2);
				player.updateTail(endTimer);

			    if (endTimer == 50) {

				    // Stepping past 50 makes the finish report fire only once.
				    endTimer = endTimer + 1;

				    gameView.gameActivity.levelTotallyFinished(numLaunches);

                    // Over par it returns nothing here; run then returns 0 and endTimer keeps
                    // counting past 51.
                    if (numLaunches <= LevelPar.getMax(setId, lvlId)) {
					    return numLaunches;
				    }
			    } else {
				    endTimer++;
			    }
			} else {
                // During the lead-in the ball is held at the start.
                player.setPos(terrain.getStartPos(0), terrain.getStartPos(1));
                player.updateTail(endTimer);
				endTimer++;

				if (numLaunches == 0) {

					updatePreviewCamera(
							terrain.getStartPos(0), terrain.getStartPos(1),
							terrain.getFinishPos(0), terrain.getFinishPos(1),
							terrain.getCenter(0), terrain.getCenter(1)
					);
				}
            }
		}

		return 0;
	}

	/**
	 * Plays the map preview while endTimer goes from -100 to -1. sX_/sY_ is the start point pulled
	 * halfway toward the centre but kept within 3/8 of a screen of the start; sf is its midpoint
	 * with the finish, and t = 2c - sf mirrors sf through the centre. In the first half, the
	 * camera eases from the finish and maxZoom toward t and tempMinZoom. In the second half, it
	 * eases from there to sX_ at mid zoom.
	 */
	private void updatePreviewCamera(int sX, int sY, int fX, int fY, int cX, int cY) {
		
		Grphcs g = GameView.g;
		float tX, tY;
		
		if (Terrain.mapWorthPreview) {
		
			int sX_ = (sX+cX)/2;
			int sY_ = (sY+cY)/2;
			
			if (sX > sX_ + g.getWidth()*3/8) sX_ = sX - width*3/8;
			if (sX < sX_ - g.getWidth()*3/8) sX_ = sX + width*3/8;
			if (sY > sY_ + g.getHeight()*3/8) sY_ = sY - height*3/8;
			if (sY < sY_ - g.getHeight()*3/8) sY_ = sY + height*3/8;
			
			float sfX = (sX_+fX)/2;
			float sfY = (sY_+fY)/2;
			
			tX = sfX + (cX-sfX)*2;
			tY = sfY + (cY-sfY)*2;
			
			float z, koef, phs, targZoom;
			// A quarter of the way from minZoom to maxZoom.
			float tempMinZoom = g.minZoom + (g.maxZoom-g.minZoom)/4.f;
			
			if (endTimer < -mapPreviewLength/2) {
				
				// phs goes from 0 to 1 over endTimer -100..-50; 0.5+sin(pi*phs-pi/2)/2 then eases
				// from 0 to 1, so endTimer -75 gives 0.5, halfway.
				phs = (endTimer+mapPreviewLength)/(float)(mapPreviewLength/2);
			
				z = g.maxZoom + (tempMinZoom-g.maxZoom)*
				(float)(0.5f+Math.sin(Math.PI*phs-Math.PI/2)/2);
				g.setTargetZoom(z);
				
				//translation
				koef = (float)(0.5f+Math.sin(Math.PI*phs-Math.PI/2)/2);
				tX = sfX + (tX-sfX)*koef;
				tY = sfY + (tY-sfY)*koef;
				
				phs = (endTimer+mapPreviewLength)/(float)(mapPreviewLength/2);
				// cos(pi/2*phs) is 1 at phs 0, which puts the camera exactly on the finish, and
				// fades to 0 at phs 1.
				koef = (float)(Math.cos(Math.PI/2*phs));
				tX += (fX-sfX)*koef;
				tY += (fY-sfY)*koef;
				g.setTargetTranslation(tX, tY);
				
			} else {
				
				// Here phs runs from 1 down to 0 as endTimer approaches 0, so the easing factors
				// play backwards and the cosine term grows toward the start point.
				phs = Math.abs(endTimer)/(float)(mapPreviewLength/2);
				
				koef = (float)(0.5f+Math.sin(Math.PI*phs-Math.PI/2)/2);
				targZoom = g.minZoom + (g.maxZoom-g.minZoom)/2;
				z = targZoom + (tempMinZoom-targZoom)*koef;
				g.setTargetZoom(z);
				
				tX = sfX + (tX-sfX)*koef;
				tY = sfY + (tY-sfY)*koef;
				
				phs = Math.abs(endTimer)/(float)(mapPreviewLength/2);
				koef = (float)(Math.cos(Math.PI/2*phs));
				tX += (sX_-sfX)*koef;
				tY += (sY_-sfY)*koef;
				g.setTargetTranslation(tX, tY);
				
			}
		} else {
			// Maps without a preview just keep the centre targeted.
			g.setTargetTranslation(terrain.getCenter(0), terrain.getCenter(1));
		}
	}

	/**
	 * Clears to black, advances the camera translation and caches the view size used by
	 * pointerDragged and updatePreviewCamera. Each active scroll edge gets a translucent bar
	 * touchOKDist/8 wide; screen positions are divided by the zoom to turn them into drawing
	 * coordinates.
	 */
	public void draw(Grphcs g){
		
		g.drawARGB(255, 0, 0, 0);

		if (loadSuccess == 0) {
			
			g.updateTranslation();

            width = g.getWidth();
            height = g.getHeight();

			terrain.draw(g);
			player.draw(g, terrain, endTimer);
	
		}

        touchOKDist = gameView.touchOKDist;
        float gTrX = g.getTranslateX();
        float gTrY = g.getTranslateY();
		if (horizontalScroll != 0) {
			g.setColor(0x4426B0FF);
			g.fillRect(
					(horizontalScroll<0? gTrX :
					 width + gTrX - touchOKDist/8)/g.getZoom(),
					gTrY / g.getZoom(),
					touchOKDist/8 / g.getZoom(),
					height / g.getZoom());
		}

		if (verticalScroll != 0) {
			g.setColor(0x4426B0FF);
			g.fillRect(
					gTrX / g.getZoom(),
					(verticalScroll<0? gTrY :
					 height + gTrY - touchOKDist/8)/g.getZoom(),
					width / g.getZoom(),
					touchOKDist/8 / g.getZoom());
		}

	}	

	public void setPlayerPos(double x, double y) {
		player.setPos(x, y);
	}
	
	public double getPlayerPos(int i) {
		return player.getPos(i);
	}

	/**
	 * Converts the touch to world coordinates as (translation + screen)/zoom. A press within
	 * max(50/actZoom, 84) of the ball starts aiming; at actZoom 0.5 that radius is 100, at 1 it is
	 * 84.
	 */
	public void pointerPressed(float dX, float dY, Grphcs g) {

		float x = (g.getTranslateX() + dX) / g.getZoom();
		float y = (g.getTranslateY() + dY) / g.getZoom();
		
		//make note where its been clicked
		touchStartPos[0] = dX;
		touchStartPos[1] = dY;
		
		//player aiming mode
		if (Global.dist(player.getPos(0)-x, player.getPos(1)-y) < 
    			Math.max(50f/g.actZoom, 84f)) {		//clicked on actor
			
			if (player.getStadium() == Player.WAITING) {
				player.updateAim(x, y);
				releaseJumpTimer = 0;
				
				// Records the camera position at the start of aiming; run offsets from it while
				// edge-scrolling.
				aimStartCamPosX = g.getTargetTranslationX()/g.getZoom();
				aimStartCamPosY = g.getTargetTranslationY()/g.getZoom();
			}
			
		} else {
			// Pressing again before the jump fires resumes aiming and cancels the pending launch.
			if (player.getStadium() == Player.AIMING && releaseJumpTimer < releaseJumpTimerMax) {
				
				player.updateAim(x, y);
				releaseJumpTimer = 0;
				
			} else {	//clicked on level, make timer to decide for rezoom
				
				zoomTimer = 1;
				
			}
		}
	}

	/**
	 * On the first discovery it stores the persistent flag and logs it as a first-time event;
	 * otherwise it logs a repeat. Nothing is logged in testing mode.
	 */
	private void logEasterEgg() {

		if (!PerzistenceManager.getInstance(gameView.getContext()).isTrue("e7")) {

			//easter egg found for the first time

			PerzistenceManager.getInstance(gameView.getContext()).setBoolToTrue("e7");

			if (!SplashActivity.testing) {

				Map<String,String> params = new HashMap<String,String>();
				params.put("First time", "True");
				FlurryAgent.logEvent("Easter egg 7", params);
			}

		} else if (!SplashActivity.testing) {

			Map<String,String> params = new HashMap<String,String>();
			params.put("First time", "False");
			FlurryAgent.logEvent("Easter egg 7", params);
		}
	}

	public void pointerReleased(float dX, float dY, Grphcs g) {

		// Releasing with the aim point still within the press radius of the ball cancels aiming
		// and counts as a tap on the ball.
		if (Player.stadium == Player.AIMING &&
    			Global.dist(player.aimPos[0] - Player.pos[0], player.aimPos[1] - Player.pos[1])
			<= Math.max(50f/g.actZoom, 84f)) {
			
			Player.stadium = Player.WAITING;

			//easter egg
			easterEgg_ballClicking++;
			// Fires only on exactly the seventh tap; because the counter is no longer reset after
			// 7, later taps do not repeat the effect.
			if (easterEgg_ballClicking == 7) {

				logEasterEgg();

				ParticleManager.getInstance().createGenerator((int)Player.pos[0], (int)Player.pos[1], 1).
			    setMaxParticleDuration(1250/10).
			    setParticlesPerFrame(1000/10).
		            setColor(0xFF << 8).
		            setMaxParticleSpeed(300/10).
		            setPhysicsEnabled(false).
                      setSemiphysicsEnabled(true);

                // The colour is static, so the alternate background colour stays for the rest of
                // the process.
                BckgDisp.defaultBckgRectCol = BckgDisp.COL_bckgRect_alt;
			}
			
		} else if (Player.stadium == Player.AIMING) {
			
			// A release away from the ball schedules the launch that run fires a few frames later.
			releaseJumpTimer = 1;
			
			//easter egg
			if (easterEgg_ballClicking < 7) {
				easterEgg_ballClicking = 0;
			}
			
		} else {
			
			//easter egg
			if (easterEgg_ballClicking < 7) {
				easterEgg_ballClicking = 0;
			}
			
		}

        // Every release clears the rezoom timer and both edge-scroll values.
        zoomTimer = 0;
		horizontalScroll = 0;
		verticalScroll = 0;
	}

    /**
     * Each runs from -1 to 1 (negative means left or up), growing as the finger moves deeper into
     * an edge zone 1.5*touchOKDist wide. With touchOKDist 20, dX = 15 gives -(1-15/30) = -0.5.
     */
    float horizontalScroll = 0;
    float verticalScroll = 0;

	public void pointerDragged(float dX, float dY, Grphcs g) {
		
    	// Aiming drags are only accepted before a release has scheduled the launch.
    	if (player.getStadium() == Player.AIMING && releaseJumpTimer == 0) {
    		
    		boolean noScroll = true;
            if (dX < touchOKDist*1.5f)
    			{ horizontalScroll = -(1 - dX / touchOKDist/1.5f); noScroll = false; }
    		
    		if (dX > width -touchOKDist*1.5f)
                { horizontalScroll = 1 - (width-dX)/touchOKDist/1.5f; noScroll = false; }
    		
    		if (dY < touchOKDist*1.5f)
    			{ verticalScroll = -(1 - dY / touchOKDist/1.5f); noScroll = false; }
    		
    		if (dY > height -touchOKDist*1.5f)
    			{ verticalScroll = 1 - (height-dY)/touchOKDist/1.5f; noScroll = false; }
    		
    		if (noScroll) { horizontalScroll = 0; verticalScroll = 0; }

			touchStartPos[0] = dX;
			touchStartPos[1] = dY;
			
			float x = (g.getTranslateX() + dX) / g.getZoom();
			float y = (g.getTranslateY() + dY) / g.getZoom();
			
			player.updateAim(x, y);
			
		} else {
			
			// After more than 13 frames held on the level, vertical drags rezoom instead. Example:
			// a 0.54 zoom range and a 60 px upward drag on a 480 px view request 4*0.54*60/480 =
			// 0.27.
			if (zoomTimer > TIME_FOR_ZOOM) {
				//rezooming mode
				rezoomRequest = 4 * (gameView.g.maxZoom - gameView.g.minZoom) * (touchStartPos[1]-dY)/g.getHeight();
				
				touchStartPos[0] = dX;
				touchStartPos[1] = dY;
				
			} else {
				// Pans once the finger moves beyond touchOKDist or when no hold is being timed.
				// Panning sets the timer to 0, so the same gesture can no longer rezoom, and the
				// target is clamped to the terrain bounds.
				if (Global.dist(dX - touchStartPos[0], dY - touchStartPos[1]) > gameView.touchOKDist ||
						zoomTimer == 0) {
					
					cameraFixedOnPlayer = false;		
					zoomTimer = 0;
					
					g.translate(touchStartPos[0] - dX, touchStartPos[1] - dY);
					g.setTargetTranslation(
						Math.min(
							Math.max(g.getTargetTranslationX()/g.getZoom(), Terrain.LU_pos[0]), 
							Terrain.RD_pos[0]),
						Math.min(
            				Math.max(g.getTargetTranslationY()/g.getZoom(), Terrain.LU_pos[1]), 
            				Terrain.RD_pos[1]));

					touchStartPos[0] = dX;
					touchStartPos[1] = dY;
				}
			}
		}
	}

	/**
	 * Requires setPlayerStopListener to have been called first, and passes on this screen's launch
	 * count instead of numMoves.
	 */
	@Override
	public void onPlayerStop(int numMoves) {
		playerStopListener.onPlayerStop(numLaunches);
	}
}
