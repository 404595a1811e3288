/*
 * Simulates and draws the player's ball: it turns an aim point into a launch velocity, moves the
 * ball one frame at a time through gravity, arrows, teleports, walls, shift lines, killers and
 * bonuses, and moves the camera with it. Its state is the static `stadium`: updateAim moves it
 * from WAITING to AIMING, jump moves it from AIMING to MOVING, and resting or move protection sets
 * it back to WAITING and calls the stop listener. The adjustSpeed and moveAndTestCollisions pair
 * serves both real movement and dry runs in guide mode. The aiming guide and isAboutToShift use
 * those dry runs, and guide mode skips sounds, effects, flips and state changes. Before update
 * runs, recreateParticleGenerator and setPlayerStopListener must have been called, because both
 * fields are used without a null check.
 */
package com.oblafen.gjump.game;

import com.flurry.android.FlurryAgent;
import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.bckgEffects.BckgDisp;
import com.oblafen.gjump.bckgEffects.BckgEff_InverseWave;
import com.oblafen.gjump.bckgEffects.BckgEff_Line;
import com.oblafen.gjump.bckgEffects.BckgEff_Wave;
import com.oblafen.gjump.particles.Particle;
import com.oblafen.gjump.particles.ParticleGenerator;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.perzistence.PerzistenceManager;
import com.oblafen.gjump.sounds.SoundManager;
import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.PlayerStopListener;
import com.oblafen.gjump.utils.Settings;

import java.util.HashMap;
import java.util.Map;

public class Player {
	static final double MAX_SPEED = Settings.DEFAULT_MAX_SPEED;
	/**
	 * Tail and guide segments longer than this on either axis are not drawn, so the jump from a
	 * respawn or teleport leaves no line across the screen.
	 */
	static final double MAX_SPEED_FOR_GRAPHICS = 2 * MAX_SPEED;
	static final double MAX_JUMP_SPEED = MAX_SPEED;
	/**
	 * Drag distance that gives full jump power; an aim drag of 160 px gives half power with the
	 * normal aim but 0.8 of full power with the inverted aim.
	 */
	static final int MAX_POWER_RADIUS_INVERTAIM = 200;
	static final int MAX_POWER_RADIUS_ORIGAIM = 320;
	static final int SIZE = 40;
	static final int RADIUS = 20;
	static final int SMALLEST_DIST = 2;
	/**
	 * Collision codes; they are kept as doubles in slot 0 of each collision array, and 0 means no
	 * contact.
	 */
	static final int MOVE_AND_TEST_COLLISIONS_KILLER = 3, MOVE_AND_TEST_COLLISIONS_SHIFT = 2,
			MOVE_AND_TEST_COLLISIONS_WALL = 1, MOVE_AND_TEST_COLLISIONS_NOTHING = 0;
	static final int NUM_PARTICLES = 50;
	static final int NUM_AIMING_GUIDE_STEPS = 50;
	
	static final int COL_aiming = 16776960;
	static final int COL_aimingGuide = 10608127;
	static final int COL_cancelAim = 1157562368;
	static final int COL_moving = 16711680;
	static final int COL_playerTail = 10608127;
	static final int COL_waiting = 65280;
	
	public static final int WAITING = 0, AIMING = 1, MOVING = 2;
	/**
	 * Static, so every Player instance shares this state and the position in `pos`.
	 */
	public static int stadium = MOVING;
	
	static double[] pos = new double[2];
	double[] posPrev = new double[2];
	double[] speed = new double[2]; // pixels per frame
	double[] aimPos = new double[2];
	/**
	 * Position history that updateTail shifts once per frame; it covers the last 50 frames.
	 */
	double[][] tailParticles = new double[NUM_PARTICLES][2]; //[0] is the most recent
	ParticleGenerator particleGenerator;
	
	static final int NUM_FRAMES_TO_WAIT = 45;
	/**
	 * Move protection: if the ball moves no more than 0.5 px on both axes for 15 frames in a row
	 * while MOVING, update forces it to WAITING.
	 */
	static final double MIN_MOVE_DIST = 0.5;
	static final int MAX_FRAMES_ON_THE_SAME_SPOT = 15;
	int numFramesOnTheSameSpot = 0;
	int actFramesToWait = 0;

	PlayerStopListener playerStopListener = null;
	
	public Player() {
		justRespawned = true;
	}
	
	public void setPlayerStopListener(final PlayerStopListener listener) {
		playerStopListener = listener;
	}

	
	public void recreateParticleGenerator() {
		// The generator starts with no emission and zero particle speed; updateTail switches
		// emission on only while the ball is moving.
		particleGenerator = ParticleManager.getInstance().createGenerator((float)pos[0], (float)pos[1], -1).setMaxParticleDuration(75).setParticlesPerFrame(0).setColor(Particle.COL_particle_playerTrace).setMaxParticleSpeed(0);
	}
	
	
	
	
    ////////////// MOVING METHODS ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void respawn(final Terrain terr) {
		// setPos puts the ball back in MOVING with zero speed. update only simulates while
		// GameScreen.endTimer is 0, so the ball stays put at the start position while that timer
		// is nonzero.
		setPos(terr.getStartPos(0), terr.getStartPos(1));
		GameScreen.endTimer = -25;
		justRespawned = true;
	}

	public void setPos(final double x, final double y) {
		// Any aim or wait is dropped and the ball starts again from rest.
		stadium = MOVING;
		actFramesToWait = 0;
		pos[0] = x;
		pos[1] = y;
		speed[0] = 0;
		speed[1] = 0;
	}

	public void removeTail() {
		// Every history slot collapses onto the current point, so all tail segments have zero
		// length until the ball moves again.
		for (int i=NUM_PARTICLES-1; i>=0; i--) {
			tailParticles[i][0] = pos[0];
			tailParticles[i][1] = pos[1];
		}
	}

	public int getStadium() {
		return stadium;
	}

	public double getPos(int i) {
		return pos[i];
	}
	/**
	 * Works in place on whichever arrays it gets, real or probe. The clamp comes after gravity and
	 * arrows, so their pull can never push the speed above MAX_SPEED.
	 */
	public void adjustSpeed(final double probePos[], final double probeSpeed[], final Terrain terr) {
		terr.gravityInfluence(probePos, probeSpeed);
		terr.testArrows(probePos, probeSpeed, RADIUS);
		if (Global.dist(probeSpeed) > MAX_SPEED) {
			Global.resizeVector(probeSpeed, MAX_SPEED);
		}
	}

	
	/**
	 * The generator follows the ball and emits only while MOVING with the given endTimer at 0.
	 * Particle speed equals the ball's current speed magnitude.
	 */
	public void updateTail(final int endTimer) {
		particleGenerator.setPos((float)pos[0], (float)pos[1]);
		if (stadium == MOVING && endTimer == 0) {
			particleGenerator.setParticlesPerFrame(2/3f);
		}
		else {
			particleGenerator.setParticlesPerFrame(0);
		}
		particleGenerator.setMaxParticleSpeed((float)Global.dist(speed));
		
		// The loop runs from the oldest slot down, so each slot copies its newer neighbour before
		// that neighbour is overwritten; the oldest point is dropped.
		for (int i=NUM_PARTICLES-1; i>=1; i--) {
			tailParticles[i][0] = tailParticles[i-1][0];
			tailParticles[i][1] = tailParticles[i-1][1];
		}
		tailParticles[0][0] = pos[0];
		tailParticles[0][1] = pos[1];
	}
	
	
	
	//////////////// UPDATES ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean update(final Terrain terr, final Grphcs renderer, final int endTimer) {
		// The tail is updated every frame, even when the ball is not moving, so it contracts onto
		// a resting ball within 50 frames.
		updateTail(endTimer);

		
		boolean levelFinished = false;
		if (stadium == MOVING && GameScreen.endTimer == 0) {
			//check for 'move protection'
			if (Math.abs(posPrev[0]-pos[0]) <= Player.MIN_MOVE_DIST && Math.abs(posPrev[1]-pos[1]) <= Player.MIN_MOVE_DIST) {
				numFramesOnTheSameSpot++;
				if (numFramesOnTheSameSpot >= MAX_FRAMES_ON_THE_SAME_SPOT) {
					stadium = WAITING;
					// Only this stop path reports the launch count; every other call to
					// onPlayerStop passes 0.
					playerStopListener.onPlayerStop(GameScreen.numLaunches);
					numFramesOnTheSameSpot = 0;
				}
			}
			else {
				numFramesOnTheSameSpot = 0;
			}
			
			posPrev[0] = pos[0];
			posPrev[1] = pos[1];
			// Speed is updated before the move, so each frame's step already uses the gravity and
			// arrow changes of that frame.
			adjustSpeed(pos, speed, terr);
			moveAndTestCollisions(pos, speed, false, terr, 1);
			
			// A background rectangle is spawned only when the ball crosses into another background
			// cell on either axis. Its intensity runs from 10 at rest up to 50 at MAX_SPEED.
			if (Terrain.bckgDisp.getPixX((int)posPrev[0]) != Terrain.bckgDisp.getPixX((int)pos[0]) || Terrain.bckgDisp.getPixY((int)posPrev[1]) != Terrain.bckgDisp.getPixY((int)pos[1])) {
				final int intensity = (int) (Global.dist(speed)/MAX_SPEED*40) + 10;
				Terrain.bckgDisp.createBckgRect((int)pos[0], (int)pos[1], BckgDisp.COL_bckgRect, intensity, 25, 3, 3);
			}
			
			// Points and bonuses are tested at the new position, after collisions have been
			// resolved.
			terr.collectPoints(pos, speed, RADIUS);
			final Bonus collectedBonus = terr.collectBonuses(pos, speed, RADIUS);
			if (collectedBonus != null) {
				// A stop bonus zeroes the speed and moves the ball halfway to the bonus centre.
				// The ball switches to WAITING at once only inside a no-gravity area; elsewhere
				// gravity moves it again next frame.
				if (collectedBonus.getBonus() == Bonus.BONUS_STOP) {
					speed[0] = 0;
					speed[1] = 0;
					pos[0] = (pos[0]+collectedBonus.pos[0]) / 2;
					pos[1] = (pos[1]+collectedBonus.pos[1]) / 2;
					if (terr.isInNoGravity(pos)) {
						stadium = WAITING;
						playerStopListener.onPlayerStop(0);
					}
				}
				else if (collectedBonus.getBonus() == Bonus.BONUS_SHOT) {
					// Each component is scaled by MAX_SPEED and adjustSpeed then clamps the result
					// back to MAX_SPEED. The ball therefore leaves at about full speed in its
					// current direction, while a zero speed stays zero.
					speed[0] *= MAX_SPEED;
					speed[1] *= MAX_SPEED;
					adjustSpeed(pos, speed, terr);
				}
				else if (collectedBonus.getBonus() == Bonus.BONUS_HORIZONTAL_STOP) {
					speed[0] = 0;
					pos[0] = (pos[0]+collectedBonus.pos[0]) / 2;
				}
				else if (collectedBonus.getBonus() == Bonus.BONUS_VERTICAL_STOP) {
					speed[1] = 0;
					pos[1] = (pos[1]+collectedBonus.pos[1]) / 2;
				}
			}
			
			//Falls out of screen
			if (pos[0]<Terrain.LU_pos[0] || pos[0]>Terrain.RD_pos[0] || pos[1]<Terrain.LU_pos[1] || pos[1]>Terrain.RD_pos[1]) {
				respawn(terr);
			}
			
			// Move the camera target between the player and the terrain center, keeping the player in view
			if (GameScreen.numLaunches != 0 || Terrain.mapWorthPreview) {
				if (GameScreen.endTimer == 0) {
					if (GameScreen.cameraFixedOnPlayer) {
						// The target starts at the midpoint between the ball and the terrain
						// centre and is then pulled so the ball stays within 3/8 of the screen
						// size of it. With width 800, ball x 1000 and centre x 0, the target goes
						// from 500 to 700.
						float targetX = (float) (pos[0] + (Terrain.getCenter(0)-pos[0])/2), targetY = (float) (pos[1] + (Terrain.getCenter(1)-pos[1])/2);
						if (pos[0] > targetX+(renderer.getWidth()*3)/8) {
							targetX = (float) pos[0]-(renderer.getWidth()*3)/8;
						}
						if (pos[0] < targetX-(renderer.getWidth()*3)/8) {
							targetX = (float) pos[0]+(renderer.getWidth()*3)/8;
						}
						if (pos[1] > targetY+(renderer.getHeight()*3)/8) {
							targetY = (float) pos[1]-(renderer.getHeight()*3)/8;
						}
						if (pos[1] < targetY-(renderer.getHeight()*3)/8) {
							targetY = (float) pos[1]+(renderer.getHeight()*3)/8;
						}
						renderer.setTargetTranslation(targetX, targetY);
					}
				}
			}
			
			// This is tested only in the MOVING branch, so any other state returns false.
			levelFinished = terr.levelFinished(pos, RADIUS);
		}
		
		return levelFinished;
	}

	
	static boolean justRespawned = true;
	
	//Adjusts speed, initiates the wall crash
	private void hitWall(final boolean horizontalWall, final double probeSpeed[], final boolean guide) {
		//Changes speed of bounce
		if (horizontalWall) {
			probeSpeed[1] *= -0.6;
			probeSpeed[0] *= 0.8;
			if (Math.abs(probeSpeed[1])<1 && Math.abs(probeSpeed[0]) > 6) {
				probeSpeed[1] = probeSpeed[1]<0 ? -2 : 2;
			}
		}
		else {
			probeSpeed[0] *= -0.6;
			probeSpeed[1] *= 0.8;
			if (Math.abs(probeSpeed[0])<1 && Math.abs(probeSpeed[1]) > 6) {
				probeSpeed[0] = probeSpeed[0]<0 ? -2 : 2;
			}
		}
		
		if (!guide) {
			// Ripple effect
			final float intensity = (float) ((horizontalWall ? Math.abs(probeSpeed[1]) : Math.abs(probeSpeed[0])) / MAX_SPEED);
			SoundManager.getInstance().playSound(1000, intensity);
			
			Terrain.bckgDisp.addBckgEff(new BckgEff_Wave((int) (10*intensity), 8, (int) (150*intensity), false, Terrain.bckgDisp, (int) pos[0], (int) pos[1]));
		}
	}

	private void hitKiller(final Terrain terr) {
		// respawn runs first, so `pos` is already the start point; the effect is therefore drawn
		// at posPrev, where the ball was last frame.
		respawn(terr);
		
		SoundManager.getInstance().playSound(102, 1f);
		
		Terrain.bckgDisp.addBckgEff(new BckgEff_Wave(8, 6, 60, false, Terrain.bckgDisp, (int) posPrev[0], (int) posPrev[1]).setColor(Settings.COL_particle_killerHit));
	}
	
	private void hitShift(final boolean horizontalShift) {
		if (horizontalShift) {
			// Horizontal shifts pass direction codes 0 and 1 to BckgEff_Line, and vertical shifts
			// pass 2 and 3.
			Terrain.bckgDisp.addBckgEff(new BckgEff_Line(50,3,4,false,Terrain.bckgDisp,(int) pos[0],(int) pos[1],0).setColor(Settings.COL_particle_shift));
			Terrain.bckgDisp.addBckgEff(new BckgEff_Line(50,3,4,false,Terrain.bckgDisp,(int) pos[0],(int) pos[1],1).setColor(Settings.COL_particle_shift));
		}
		else {
			Terrain.bckgDisp.addBckgEff(new BckgEff_Line(50,3,4,false,Terrain.bckgDisp,(int) pos[0],(int) pos[1],2).setColor(Settings.COL_particle_shift));
			Terrain.bckgDisp.addBckgEff(new BckgEff_Line(50,3,4,false,Terrain.bckgDisp,(int) pos[0],(int) pos[1],3).setColor(Settings.COL_particle_shift));
		}
	}

	
	public void jumpedToFinish() {
		SoundManager.getInstance().playSound(201, 1f);
		
		// Saves the launch count for this set and level through the persistence manager.
		PerzistenceManager.getInstance(GameView.gameActivity).updateAndUnlock(GameScreen.setId, GameScreen.lvlId, GameScreen.numLaunches);
		
		Terrain.bckgDisp.addBckgEff(new BckgEff_InverseWave(10, 6, 50, Terrain.bckgDisp, Terrain.finishPos[0], Terrain.finishPos[1]));
	}


	//Move to dest. or blocked. Return: [0] - collision type   [x] - destination of move
	public double[] moveAndTestCollisions(double[] probePos, double[] probeSpeed, final boolean guide, final Terrain terr, final double restSpeed) {
		// Teleports are tested first and may rewrite probePos and probeSpeed in place. The
		// horizontal and vertical tests then each fill a [type, x, y] array for this move.
		final boolean teleported = terr.testTeleports(probePos, probeSpeed, RADIUS);
		if (!guide && teleported) {
			SoundManager.getInstance().playSound(104);
		}
		final double[] hCollision = {0.0,0.0,0.0};
		terr.testHCollisions(probePos, probeSpeed, hCollision, guide, false);
		final double[] vCollision = {0.0,0.0,0.0};
		terr.testVCollisions(probePos, probeSpeed, vCollision, guide, false);
		double probeX = probePos[0];
		double probeY = probePos[1];
		
		final double[] collision = {0.0, probePos[0]+probeSpeed[0]*restSpeed, probePos[1]+probeSpeed[1]*restSpeed}; //(no collision), therefore, destination might be "behind" an obstacle
		// If only one axis reports a contact, that one is used. If both do, the contact nearer the
		// start point wins, and a tie goes to the vertical one because of the strict comparison
		// below.
		if (hCollision[0] != 0) {
			if (vCollision[0] == 0) {
				if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
					hitWall(true, probeSpeed, guide);
					collision[0] = MOVE_AND_TEST_COLLISIONS_WALL;
					collision[1] = hCollision[1];
					collision[2] = hCollision[2];
				}
				else if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_SHIFT) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_SHIFT;
					if (!guide) {
						// Horizontal flips pass the contact's y coordinate and vertical flips pass
						// its x coordinate, each with the matching orientation flag.
						terr.flip((int)hCollision[2], true);
						hitShift(true);
					}
				}
				else if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_KILLER;
					if (!guide) hitKiller(terr);
				}
			}
			else if (Global.dist(probePos[0] - hCollision[1], probePos[1] - hCollision[2]) < Global.dist(probePos[0] - vCollision[1], probePos[1] - vCollision[2]) ) {
				if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
					hitWall(true, probeSpeed, guide);
					collision[0] = MOVE_AND_TEST_COLLISIONS_WALL;
					collision[1] = hCollision[1];
					collision[2] = hCollision[2];
				}
				else if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_SHIFT) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_SHIFT;
					if (!guide) {
						terr.flip((int)hCollision[2], true);
						hitShift(true);
					}
				}
				else if (hCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_KILLER;
					if (!guide) hitKiller(terr);
				}
			}
			else {
				if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
					hitWall(false, probeSpeed, guide);
					collision[0] = MOVE_AND_TEST_COLLISIONS_WALL;
					collision[1] = vCollision[1];
					collision[2] = vCollision[2];
				}
				else if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_SHIFT) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_SHIFT;
					if (!guide) {
						terr.flip((int)vCollision[1], false);
						hitShift(false);
					}
				}
				else if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
					collision[0] = MOVE_AND_TEST_COLLISIONS_KILLER;
					if (!guide) hitKiller(terr);
				}
			}
		}
		else if (vCollision[0] != 0) {
			if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
				hitWall(false, probeSpeed, guide);
				collision[0] = MOVE_AND_TEST_COLLISIONS_WALL;
				collision[1] = vCollision[1];
				collision[2] = vCollision[2];
			}
			else if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_SHIFT) {
				collision[0] = MOVE_AND_TEST_COLLISIONS_SHIFT;
				if (!guide) {
					terr.flip((int)vCollision[1], false);
					hitShift(false);
				}
			}
			else if (vCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
				collision[0] = MOVE_AND_TEST_COLLISIONS_KILLER;
				if (!guide) hitKiller(terr);
			}
		}
		
		
		if (collision[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
			// The rest of the frame's motion after the contact: one less the distance travelled
			// over the speed, at least 0.0001 (a speed of 0 divides by 0.0001).
			double newRestSpeed = Math.max(1 - Global.dist(probePos[0] - collision[1], probePos[1] - collision[2]) / (Global.dist(probeSpeed)==0?0.0001:Global.dist(probeSpeed)), 0.0001);
			
			// The restart point is moved off the contact along the new velocity, so the recursive
			// call does not report the same wall again.
			probePos[0] = collision[1] + probeSpeed[0]*0.0001; //better than just 0.0001...
			probePos[1] = collision[2] + probeSpeed[1]*0.0001;
			// The recursion handles further bounces within the same frame, and its result is
			// discarded. The array returned by this call still reports the first contact, while
			// probePos and probeSpeed end in the state after the recursion.
			moveAndTestCollisions(probePos, probeSpeed, guide, terr, newRestSpeed);
			// At 2 px per frame or less the ball can come to rest. It rests if it is in a
			// no-gravity area, or if the wall it touched lies on the gravity side of the ball
			// along the dominant axis of global gravity. In guide mode the probe speed is zeroed
			// instead of the state being changed.
			if (Global.dist(probeSpeed) <= 2) {
				final double gravX = Terrain.getGlobalGravity(0), gravY = Terrain.getGlobalGravity(1);
				if (terr.isInNoGravity(probePos)) {
					if (guide) {
						probeSpeed[1] = 0;
						probeSpeed[0] = 0;
					}
					else {
						stadium = WAITING;
						playerStopListener.onPlayerStop(0);
					}
				}
				else if (Math.abs(gravX) < Math.abs(gravY)) { // gravity goes down, so axis y is the important
					if (hCollision[0] != 0  && ( gravY > 0 && hCollision[2] >= probePos[1] || gravY < 0 && hCollision[2] <= probePos[1] )) {
						if (guide) {
							probeSpeed[1] = 0;
							probeSpeed[0] = 0;
						}
						else {
							stadium = WAITING;
							playerStopListener.onPlayerStop(0);
						}
					}
				}
				else {
					if (vCollision[0] != 0 && ( gravX > 0 && vCollision[1] >= probePos[0] || gravX < 0 && vCollision[1] <= probePos[0] )) {
						if (guide) {
							probeSpeed[1] = 0;
							probeSpeed[0] = 0;
						}
						else {
							stadium = WAITING;
							playerStopListener.onPlayerStop(0);
						}
					}
				}
			}
		}
		else if (collision[0] == MOVE_AND_TEST_COLLISIONS_SHIFT && !guide) {
			// A shift contact does not advance the position, so this guide-mode call moves the
			// real ball through the flipped terrain without flipping again or replaying effects.
			moveAndTestCollisions(probePos, probeSpeed, true, terr, 1);
		}
		else if (collision[0] == MOVE_AND_TEST_COLLISIONS_KILLER || hCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER || vCollision[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
			if (guide) { //that's it
			}
			else {
				// probeX and probeY were read after the teleport test but before the move, so the
				// burst appears where the ball was when it touched the killer.
				ParticleManager.getInstance().createGenerator((float)probeX,(float) probeY,1).setMaxParticleDuration(75).setParticlesPerFrame(30).setColor(Particle.COL_particle_killerHit).setMaxParticleSpeed((float)Player.MAX_SPEED);
			}
		}
		else if (hCollision[0] != MOVE_AND_TEST_COLLISIONS_KILLER && vCollision[0] != MOVE_AND_TEST_COLLISIONS_KILLER) {
			// After a teleport the teleport test has already placed the ball, so the computed
			// destination is not applied.
			if (!teleported) {
				probePos[0] = collision[1];
				probePos[1] = collision[2];
			}
		}
		return collision;
	}

	
	public void updateAim(final double x, final double y) {
		// While the ball is MOVING the aim point is still stored, but the state does not change.
		if (stadium == WAITING) {
			stadium = AIMING;
		}
		aimPos[0] = x;
		aimPos[1] = y;
	}
	
	
	/**
	 * Only works from AIMING. Normally the ball launches toward the aim point; if that direction
	 * would hit a wall at once, it launches the opposite way. Power is the aim distance over 320,
	 * or over 200 in the inverted case, capped at MAX_JUMP_SPEED.
	 */
	public void jump(final Terrain terr, final Grphcs renderer) {
		if (stadium == AIMING) {
			justRespawned = false;
			final boolean immediateCollisionAfterJump = immediateCollisionAfterJump(terr);
			double direction;
			if (!immediateCollisionAfterJump) {
				direction = Math.atan2(aimPos[1] - pos[1], aimPos[0] - pos[0]);
			}
			else {
				direction = Math.atan2(pos[1] - aimPos[1], pos[0] - aimPos[0]);
			}
			double power = Math.min(MAX_JUMP_SPEED, MAX_JUMP_SPEED*Global.dist(pos[0]-aimPos[0], pos[1]-aimPos[1])/(!immediateCollisionAfterJump?MAX_POWER_RADIUS_ORIGAIM:MAX_POWER_RADIUS_INVERTAIM));
			speed[0] = Math.cos(direction)*power;
			speed[1] = Math.sin(direction)*power;
			stadium = MOVING;

			if (!SplashActivity.testing) {
		    	final Map<String, String> params = new HashMap<String, String>();
		    	 params.put("Aim style", (!immediateCollisionAfterJump?"Normal":"Inverted"));
		    	 // Power is logged as a percentage of MAX_JUMP_SPEED, from 0 to 100.
		    	 params.put("Power", "" + (int)(100*power / MAX_JUMP_SPEED));
		    	FlurryAgent.logEvent("Jumped", params);
			}	
		}
	}


	public void draw(final Grphcs renderer, final Terrain terr, final int endTimer) {
		// Drawing order is tail, aiming guide, power arc and then the ball, so each layer covers
		// the one before.
		drawTail(renderer);
		
		if (stadium == AIMING) {
			drawAimingGuide(renderer, terr);
			
			//Draw on top of guide !!!
			renderer.setColor(35, COL_aiming);
			float angleWhereAiming;
			boolean immediateCollisionAfterJump = immediateCollisionAfterJump(terr);
			if (!immediateCollisionAfterJump) {
				angleWhereAiming = (float) Math.toDegrees(Math.atan2(aimPos[1] - pos[1], aimPos[0] - pos[0]));
			}
			else {
				angleWhereAiming = (float) Math.toDegrees(Math.atan2(pos[1] - aimPos[1], pos[0] - aimPos[0]));
			}
			// atan2 gives degrees in (-180, 180]; adding 180 and taking modulo 360 centres the arc
			// opposite the launch direction.
			angleWhereAiming = (180+angleWhereAiming) % 360;
			final double actMaxJumpSpeed = Math.min(MAX_JUMP_SPEED, MAX_JUMP_SPEED*Global.dist(pos[0]-aimPos[0], pos[1]-aimPos[1])/(!immediateCollisionAfterJump?MAX_POWER_RADIUS_ORIGAIM:MAX_POWER_RADIUS_INVERTAIM));
	    	// The arc sweep is proportional to power: full power draws a whole 360° ring, and half
	    	// power draws 180°.
	    	float actAimingPower = (float) (actMaxJumpSpeed/MAX_JUMP_SPEED * 360);
	    	renderer.fillCircle((float)pos[0],(float)pos[1], RADIUS+7, (float)(angleWhereAiming-actAimingPower/2), actAimingPower);
		}
		
		// The ball is drawn only while |endTimer| is below 12, in a colour chosen by its state.
		if (Math.abs(endTimer) < 12) {
			int actColor;
			if (stadium == MOVING) {
				actColor = COL_moving;
			}
			else if (stadium == WAITING) {
				actColor = COL_waiting;
			}
			else {
				actColor = COL_aiming;
			}
			renderer.setColor(actColor);
			if (endTimer == 0) {
				renderer.fillNeonNontransparentCircle((float)pos[0], (float)pos[1], RADIUS, 30);
			}
			else {
				// The radius shrinks by (|endTimer| / 12 * RADIUS) squared; at endTimer 2 that is
				// about 11.1, leaving a radius of about 8.9.
				float temp = (Math.abs(endTimer)/(float) 12)*Player.RADIUS;
				temp = temp*temp;
				renderer.fillNeonNontransparentCircle((float)pos[0], (float)pos[1], Player.RADIUS-temp, 30);
			}
		}

	}
	
	
	public void drawTail(final Grphcs renderer) {
		// Once the ball-clicking counter reaches 7, each segment is drawn as a stroke
		// perpendicular to the motion instead. The stroke is centred on the older point, as long
		// as the segment, and gets a random lightened port colour.
		if (GameScreen.easterEgg_ballClicking >= 7) {
			for (int i=NUM_PARTICLES-1; i>=1; i--) {
				if (Math.abs(tailParticles[i][0] - tailParticles[i-1][0]) <= MAX_SPEED_FOR_GRAPHICS && Math.abs(tailParticles[i][1] - tailParticles[i-1][1]) <= MAX_SPEED_FOR_GRAPHICS) {
					renderer.setColor(60-Math.abs((i<<2)%50)*60/NUM_PARTICLES, Global.lightenColor2(Settings.COL_ports[Global.randomInt(Settings.COL_ports.length, false)]));
					renderer.drawLine((float)(tailParticles[i][0] - (tailParticles[i][1] - tailParticles[i-1][1])/2), (float)(tailParticles[i][1] - (tailParticles[i-1][0] - tailParticles[i][0])/2), (float)(tailParticles[i][0] + (tailParticles[i][1] - tailParticles[i-1][1])/2), (float)(tailParticles[i][1] + (tailParticles[i-1][0] - tailParticles[i][0])/2), 5);
				}
			}
		return;
		}
		for (int i=NUM_PARTICLES-1; i>=1; i--) {  //0 is most recent     1 newer than 2
			if (Math.abs(tailParticles[i][0] - tailParticles[i-1][0]) <= MAX_SPEED_FOR_GRAPHICS && Math.abs(tailParticles[i][1] - tailParticles[i-1][1]) <= MAX_SPEED_FOR_GRAPHICS) {
				// Alpha is 60 - ((4i) mod 50) * 60 / 50, so it falls in bands that repeat about
				// every 12 steps. For example, i = 1 gives 56, i = 12 gives 3 and i = 13 gives 58.
				renderer.setColor(60-Math.abs((i<<2)%50)*60/NUM_PARTICLES, COL_playerTail);
				renderer.drawLine((float)tailParticles[i][0], (float)tailParticles[i][1], (float)tailParticles[i-1][0], (float)tailParticles[i-1][1], 5);
			}
		}
	}



	/**
	 * Checks whether a launch toward the aim point would hit a wall within RADIUS + 2 px. Each
	 * line is moved by RADIUS toward the ball's side and its span is widened by RADIUS on both
	 * ends, so the ball's centre path can be tested as a point. A hit counts when the ball heads
	 * toward a line within 22 px and the crossing point falls inside the widened span.
	 */
	private boolean immediateCollisionAfterJump(final Terrain terr) {
		final double testDist = Player.RADIUS + 2;
		final double[] aimSpeed = {aimPos[0]-pos[0], aimPos[1]-pos[1]};
		Global.resizeVector(aimSpeed, 1);
		//Check horizontal
		int tempY, tempX1, tempX2, num = terr.levelInfo[0];
		double distY, vertDistRatio, hitX;
		for (int i = 0; i < num; i++) {
			if (pos[1]>terr.hLines[i].offset)
				tempY = terr.hLines[i].offset+RADIUS;
			else
				tempY = terr.hLines[i].offset-RADIUS;
			tempX1 = terr.hLines[i].start-RADIUS;
			tempX2 = terr.hLines[i].end+RADIUS;
			distY =  tempY-pos[1];
			// A zero aim component passes neither sign test, so the division below never divides
			// by zero. For example, with the ball at y 100, a line at y 130 gives tempY 110 and
			// distY 10; with an aim direction of (0.6, 0.8), hitX is x + 7.5.
			if ((distY<=0 && aimSpeed[1]<0 || distY>=0 && aimSpeed[1]>0) && Math.abs(distY) <= testDist) {
				vertDistRatio = distY/aimSpeed[1];
				hitX = pos[0] + aimSpeed[0]*vertDistRatio;
				if (hitX>=tempX1 && hitX<=tempX2) return true;
			}
		}
		
		
		//Check vertical walls
		num = terr.levelInfo[1];
		int tempX, tempY1, tempY2;
		double distX, horizDistRatio, hitY;
		for (int i = 0; i < num; i++) {
			if (pos[0]>terr.vLines[i].offset)
				tempX = terr.vLines[i].offset+RADIUS;
			else
				tempX = terr.vLines[i].offset-RADIUS;
			tempY1 = terr.vLines[i].start - RADIUS;
			tempY2 = terr.vLines[i].end + RADIUS;
			distX =  tempX-pos[0];
			if ((distX<=0 && aimSpeed[0]<0 || distX>=0 && aimSpeed[0]>0) && Math.abs(distX) <= testDist) {
				horizDistRatio = distX/aimSpeed[0];
				hitY = pos[1] + aimSpeed[1]*horizDistRatio;
				if (hitY>=tempY1 && hitY<=tempY2)
					return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * While MOVING, this copies the real state into the caller's arrays and simulates up to
	 * numSteps frames in guide mode. It returns the first step, counted from 1, that hits a shift
	 * line, with probePos left at the contact point. Otherwise it returns -1, and the arrays are
	 * left untouched if the ball is not moving.
	 */
	public int isAboutToShift(final double probePos[], final double probeSpeed[], final int numSteps, final Terrain terr) {
		if (stadium == MOVING) {
			probePos[0] = pos[0];
			probePos[1] = pos[1];
			probeSpeed[0] = speed[0];
			probeSpeed[1] = speed[1];
			double[] res;
			for (int i=1; i<=numSteps; i++) {
				adjustSpeed(probePos, probeSpeed, terr);
				res = moveAndTestCollisions(probePos, probeSpeed, true, terr, 1);
				if (res[0] == MOVE_AND_TEST_COLLISIONS_SHIFT) {
					probePos[0] = res[1];
					probePos[1] = res[2];
					return i;
				}
			}
			return -1;
		}
		return -1;
	}




	public void drawAimingGuide(final Grphcs renderer, final Terrain terr) {
		// An aim point within max(50 / zoom, 84) px of the ball means a cancel, so a cancel disc
		// is drawn and the guide is skipped. At zoom 0.5 that limit is 100 px.
		if (Global.dist(aimPos[0]-pos[0],aimPos[1]-pos[1]) <= Math.max(50/renderer.actZoom, 50+RADIUS+14)) {
			renderer.setColor(COL_cancelAim);
			renderer.fillCircle((int)pos[0],(int)pos[1],Math.max((int)(30/renderer.actZoom), 30+RADIUS+6), 0, 360);
			return;
		}
		final boolean immediateCollisionAfterJump = immediateCollisionAfterJump(terr);
		// The guide starts from the same launch velocity that jump would produce, then simulates
		// up to 50 frames and draws a line that fades step by step.
		final double[] guideSpeed = new double[2], guidePos = {pos[0], pos[1]};
		double direction;
		if (!immediateCollisionAfterJump) {
			direction = Math.atan2(aimPos[1] - pos[1], aimPos[0] - pos[0]);
		}
		else {
			direction = Math.atan2(pos[1] - aimPos[1], pos[0] - aimPos[0]);
		}
		final double power = Math.min(MAX_JUMP_SPEED, MAX_JUMP_SPEED*Global.dist(pos[0]-aimPos[0], pos[1]-aimPos[1])/(!immediateCollisionAfterJump?MAX_POWER_RADIUS_ORIGAIM:MAX_POWER_RADIUS_INVERTAIM));
		guideSpeed[0] = Math.cos(direction)*power;
		guideSpeed[1] = Math.sin(direction)*power;
		double oldX = guidePos[0];
		double oldY = guidePos[1];
		double[] collisResult;
		int numDrawnBounces = 0;
		// noKillerCollision is set again on each simulated step; after a shift it keeps its last
		// value, which is true, so the glide continues.
		boolean noKillerCollision = false, shifted = false;
		for (int i = 0; i < NUM_PARTICLES; i++) {
			if (!shifted) {
				adjustSpeed(guidePos, guideSpeed, terr);
				collisResult = moveAndTestCollisions(guidePos, guideSpeed, true, terr, 1);
				if (collisResult[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
					noKillerCollision = false;
				}
				else {
					noKillerCollision = true;
				}
				
				shifted |= collisResult[0] == MOVE_AND_TEST_COLLISIONS_SHIFT;
				
				if (numDrawnBounces < 5 && collisResult[0] == MOVE_AND_TEST_COLLISIONS_WALL) {
					numDrawnBounces++;
					// Bounce markers fade with both the step and the bounce count: (50 - i) /
					// bounces, so the third bounce at step 20 gets an alpha of 10.
					renderer.setColor((NUM_PARTICLES - i*NUM_PARTICLES/NUM_PARTICLES)/numDrawnBounces, COL_aimingGuide);
					renderer.drawNeonCircle((float)collisResult[1], (float)collisResult[2], Player.RADIUS/2, 15, 5);
				}
				else if (collisResult[0] == MOVE_AND_TEST_COLLISIONS_KILLER) {
					renderer.setColor(20-i*20/NUM_PARTICLES, Terrain.COL_killer);
					renderer.fillCircle((float)collisResult[1], (float)collisResult[2], Player.RADIUS, 0, 360);
					renderer.setColor(40-i*40/NUM_PARTICLES, Terrain.COL_killer);
					renderer.drawNeonCircle((float)collisResult[1], (float)collisResult[2], Player.RADIUS, 15, 5);
				}
			}
			else { //After a shift the guide only glides on, slowing down
				guideSpeed[0] *= 0.95f;
				guideSpeed[1] *= 0.95f;
				guidePos[0] += guideSpeed[0];
				guidePos[1] += guideSpeed[1];
			}
			
			// After a shift, odd steps are drawn at half brightness, which makes the gliding part
			// look dashed.
			if (shifted && i%2!=0) {
				renderer.setColor(30-i*30/NUM_PARTICLES, COL_aimingGuide);
			}
			else {
				renderer.setColor(60-i*60/NUM_PARTICLES, COL_aimingGuide);
			}
			
			// Steps longer than the graphics limit, such as across a teleport, are not drawn, but
			// the loop still moves on from the new point.
			if (Global.dist(oldX-guidePos[0], oldY-guidePos[1])<=MAX_SPEED_FOR_GRAPHICS) {
				renderer.drawLine((float)oldX, (float)oldY, (float)guidePos[0], (float)guidePos[1], 5);
			}
			
			// The line stops after the step that hits a killer has been drawn.
			if (!noKillerCollision) break;
			oldX = guidePos[0];
			oldY = guidePos[1];
		}
	}
	
}
