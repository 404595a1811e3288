/*
 * Drives the player's ball through aiming, launching, per-frame physics against a Level, and
 * drawing of its trail, aim preview and halo. The position and the state code (0 at rest, 1
 * aiming, 2 in flight or just placed) are static and shared by all instances, while velocity,
 * trail and aim target belong to each instance. A shot runs setAimTarget (state 0 to 1), then
 * launch (1 to 2), then update each frame, which calls stepPhysics and simulateStep until the ball
 * stays still for 15 frames or stops against a wall, setting state 0 and notifying the listener.
 * simulateStep also runs in prediction mode, without sounds, effects or state changes, for the
 * preview in draw and for predictTrajectory. createSprite must run before update or updateSprite,
 * and setListener before the ball can stop.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.effect.GridSpawner;
import com.oblafen.gjump.effect.LineSpawner;
import com.oblafen.gjump.effect.RingSpawner;
import com.oblafen.gjump.effect.Stage;
import com.oblafen.gjump.particles.Emitter;
import com.oblafen.gjump.particles.Particle;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;
import com.oblafen.gjump.utils.SelectionListener;

import java.util.HashMap;
import java.util.Map;

public final class BallController {
    /**
     * Speed cap for the ball, and the base unit for trail gaps, bounce volume and particle
     * amounts.
     */
    static final double unitSize = GameConfig.maxSpeed;
    /**
     * Largest per-axis gap between consecutive trail points that is still drawn; a bigger jump,
     * such as a respawn, leaves a break instead of a streak.
     */
    static final double trailStep = unitSize * 2;
    /**
     * 0 after the ball comes to rest, 1 while aiming, 2 while the ball is in flight or just
     * placed; being static, every controller shares it.
     */
    public static int state = 2;
    static final double maxSpeed = unitSize;
    /**
     * Ball centre as {x, y}, static so other code can read it through getPosition without an
     * instance.
     */
    static double[] position = new double[2];

    public static double getPosition(int index) {
        return position[index];
    }

    /**
     * Length of the trail history, and also the number of steps simulated for the aim preview.
     */
    private static final int COUNT = 50;
    /**
     * Called with a value when the ball stops, with no null check, so setListener must run before
     * the ball can come to rest.
     */
    SelectionListener listener = null;
    static boolean readyToShoot = true;
    /**
     * Consecutive frames in which the ball moved at most 0.5 on both axes; 15 such frames end the
     * shot.
     */
    int stillFrames = 0;
    int bounces = 0;
    double[] lastPosition = new double[2], velocity = new double[2], aimTarget = new double[2];
    /**
     * Recent positions, newest at index 0, shifted by one slot on each updateSprite call.
     */
    double[][] trail = new double[COUNT][2];
    Emitter ballSprite;

    /**
     * readyToShoot is static, so constructing any controller re-arms it for all of them.
     */
    public BallController() {
        readyToShoot = true;
    }

    /**
     * Adds two line effects at the ball after it crosses a mirror: kinds 0 and 1 for a horizontal
     * mirror, 2 and 3 for a vertical one.
     */
    private static void spawnBurst(boolean h) {
        if (h) {
            Level.world.addPending(new LineSpawner(Level.world, (int) position[0], (int) position[1], 0).withColor(GameConfig.colorMuted));
            Level.world.addPending(new LineSpawner(Level.world, (int) position[0], (int) position[1], 1).withColor(GameConfig.colorMuted));

        } else {
            Level.world.addPending(new LineSpawner(Level.world, (int) position[0], (int) position[1], 2).withColor(GameConfig.colorMuted));
            Level.world.addPending(new LineSpawner(Level.world, (int) position[0], (int) position[1], 3).withColor(GameConfig.colorMuted));
        }
    }

    /**
     * Reflects v in place off a horizontal (h) or vertical wall: the normal component flips and
     * keeps 60 percent, the tangential one keeps 80 percent.
     */
    private static void bounceOff(boolean h, double[] v, boolean pred) {
        if (h) {
            v[1] *= -0.60;
            v[0] *= 0.80;
            // A fast grazing hit would leave almost no rebound, so the normal speed is raised to 2
            // in the reflected direction: v = (10, 1) becomes (8, -0.6), then (8, -2).
            if (Math.abs(v[1]) < 1 && Math.abs(v[0]) > 6) {
                v[1] = v[1] < 0 ? -2 : 2;
            }
        } else {
            v[0] *= -0.60;
            v[1] *= 0.80;
            if (Math.abs(v[0]) < 1 && Math.abs(v[1]) > 6) {
                v[0] = v[0] < 0 ? -2 : 2;
            }
        }

        // Prediction passes stay silent. Volume is the new normal speed over unitSize, and the
        // ring scales with it: normal speed 6 with a unitSize of 20 gives volume 0.3 and a ring
        // built from 3, 8 and 45.
        if (!pred) {
            float volume = (float) ((h ? Math.abs(v[1]) : Math.abs(v[0])) / unitSize);
            SoundManager.getInstance().playSoundAtVolume(1000, volume);
            Level.world.addPending(new RingSpawner((int) (10 * volume), 8, (int) (150 * volume), Level.world, (int) position[0], (int) position[1]));

        }
    }

    /**
     * Calculate collisions and reflections, return double[] {  type, x, y };
     * type 1 means bounced, 2 means a mirror was hit, 3 means a hit that resets the ball, 0 means no hit
     */
    private double[] simulateStep(double[] pos, double[] velocity, boolean pred, Level level, double steps) {
        // With pred set, the same collision logic runs without sounds, mirror toggles, resets or
        // state changes, so draw and predictTrajectory can run it on copies of the ball's state.
        boolean gear = level.collideGears(pos, velocity, 20);
        if (!pred && gear) {
            SoundManager.getInstance().playSound(104);
        }

        // Each result holds {type, x, y} for the nearest horizontal or vertical wall on this step,
        // with type 0 when none is found.
        double[] hResult = {0, 0, 0};
        level.findNearestHorizontal(pos, velocity, hResult, false);

        double[] vResult = {0, 0, 0};
        level.findNearestVertical(pos, velocity, vResult, false);

        double oldX = pos[0], oldY = pos[1];

        // Default result: no hit, ending at the unobstructed point pos + velocity * steps. Mirror
        // and reset hits keep this point.
        double[] hit = {
                0,
                pos[0] + velocity[0] * steps,
                pos[1] + velocity[1] * steps};


        // When both a horizontal and a vertical wall are found, the one nearer to pos is handled;
        // on a tie the vertical one wins.
        if (hResult[0] != 0) {
            if (vResult[0] == 0) {
                if (hResult[0] == 1) {
                    bounceOff(true, velocity, pred);
                    hit[0] = 1;
                    hit[1] = hResult[1];
                    hit[2] = hResult[2];
                } else if (hResult[0] == 2) {
                    hit[0] = 2;
                    if (!pred) {
                        // Horizontal mirrors are identified by their y coordinate (hResult[2]),
                        // vertical ones below by their x coordinate (vResult[1]).
                        level.applyMirror((int) hResult[2], true);
                        spawnBurst(true);
                    }
                } else if (hResult[0] == 3) {
                    // A reset hit respawns the ball at once, before the rest of this step runs.
                    hit[0] = 3;
                    if (!pred) {
                        resetAfterHit(level);
                    }
                }
            } else if (GameUtils.hypot(pos[0] - hResult[1], pos[1] - hResult[2]) < GameUtils.hypot(pos[0] - vResult[1], pos[1] - vResult[2])) {
                if (hResult[0] == 1) {
                    bounceOff(true, velocity, pred);
                    hit[0] = 1;
                    hit[1] = hResult[1];
                    hit[2] = hResult[2];
                } else if (hResult[0] == 2) {
                    hit[0] = 2;
                    if (!pred) {
                        level.applyMirror((int) hResult[2], true);
                        spawnBurst(true);
                    }
                } else if (hResult[0] == 3) {
                    hit[0] = 3;
                    if (!pred) {
                        resetAfterHit(level);
                    }
                }
            } else {
                if (vResult[0] == 1) {
                    bounceOff(false, velocity, pred);
                    hit[0] = 1;
                    hit[1] = vResult[1];
                    hit[2] = vResult[2];
                } else if (vResult[0] == 2) {
                    hit[0] = 2;
                    if (!pred) {
                        level.applyMirror((int) vResult[1], false);
                        spawnBurst(false);
                    }
                } else if (vResult[0] == 3) {
                    hit[0] = 3;
                    if (!pred) {
                        resetAfterHit(level);
                    }
                }
            }
        } else if (vResult[0] != 0) {
            if (vResult[0] == 1) {
                bounceOff(false, velocity, pred);
                hit[0] = 1;
                hit[1] = vResult[1];
                hit[2] = vResult[2];
            } else if (vResult[0] == 2) {
                hit[0] = 2;
                if (!pred) {
                    level.applyMirror((int) vResult[1], false);
                    spawnBurst(false);
                }
            } else if (vResult[0] == 3) {
                hit[0] = 3;
                if (!pred) {
                    resetAfterHit(level);
                }
            }
        }

        if (hit[0] == 1) {
            // The rest of the step after the contact: one less the distance travelled over the
            // speed, at least 0.0001 (a speed of 0 divides by 0.0001).
            double remaining = Math.max((1 - GameUtils.hypot(pos[0] - hit[1], pos[1] - hit[2]) / (GameUtils.length(velocity) == 0 ? 0.0001 : GameUtils.length(velocity))), 0.0001);
            // The ball restarts from the contact point nudged 0.0001 steps along the already
            // reflected velocity, so the next search does not find the same wall again, and the
            // recursion spends the rest of the step; contact 6 units away at a post-bounce speed
            // of 10 leaves 0.4 of a step.
            pos[0] = hit[1] + velocity[0] * 0.0001;
            pos[1] = hit[2] + velocity[1] * 0.0001;
            simulateStep(pos, velocity, pred, level, remaining);

            // Nearly stopped after a bounce: stop the ball if it rests against a wall
            if (GameUtils.length(velocity) <= 2d) {
                double gravX = Level.getGravity(0), gravY = Level.getGravity(1);

                // Resting inside a rail always stops the ball; otherwise only a wall on the side
                // gravity pulls toward counts, checked on the stronger gravity axis: with gravity
                // (0, 1), a horizontal wall whose y is at least pos[1] stops it, while one above
                // does not.
                if (level.isInsideRail(pos)) {
                    // Prediction only zeroes the copy's velocity; the real ball switches to state
                    // 0 and reports 0 to the listener.
                    if (pred) { velocity[1] = 0; velocity[0] = 0; } else {
                        state = 0; listener.onItemSelected(0);                    }
                } else

                if (Math.abs( gravX) < Math.abs( gravY)) {
                    if (hResult[0] != 0) {
                        if (( gravY > 0 && hResult[2] >= pos[1]) || ( gravY < 0 && hResult[2] <= pos[1] )) {
                            if (pred) { velocity[1] = 0; velocity[0] = 0; } else {
                                state = 0; listener.onItemSelected(0);                            }
                        }
                    }
                }

                 else
                 if(vResult[0] != 0){
                    if ((gravX > 0 && vResult[1] >= pos[0] ) || (gravX <0 && vResult[1] <= pos[0] )){
                        if (pred) { velocity[1] = 0; velocity[0] = 0; } else {
                            state = 0; listener.onItemSelected(0);                        }
                    }
                }
            }


        } else
        if (hit[0] == 2 && !pred) {
            // After a real mirror crossing, one prediction-mode step carries the ball past the
            // mirror without toggling it again: in that pass the mirror hit falls through to the
            // last branch, which moves pos to the unobstructed end point unless a gear was
            // touched.
            simulateStep(pos, velocity, true, level, 1);

        } else if (hit[0] == 3 || hResult[0] == 3 || vResult[0] == 3) {
            // The reset itself already happened in resetAfterHit; this only adds a particle burst
            // where the step began.
            if (!pred) {
                ParticleManager.getInstance().addEmitter((float) oldX, (float) oldY, 1).setLifetime(75).
                        setEmitRate(30).setColor(Particle.COLOR_ACCENT).setSpeed((float) unitSize);
            }
        } else if (!gear && hit[0] != 3 && hResult[0] != 3 && vResult[0] != 3) {
            // Only a step with no wall and no gear contact moves pos here.
            pos[0] = hit[1];
            pos[1] = hit[2];
        }

        return hit;
    }

    /**
     * One frame of outside influence: level forces, then cannons, then the speed cap, so neither
     * can leave the ball faster than unitSize.
     */
    private static void stepPhysics(double[] pos, double[] velocity, Level level) {
        level.applyForces(pos, velocity);

        level.collideCannons(pos, velocity, 20);

        if (GameUtils.length(velocity) > unitSize) {
            GameUtils.setLength(velocity, unitSize);
        }
    }

    public static int getState() {
        return state;
    }


    private void resetAfterHit(Level level ){
        // lastPosition holds the position from before this frame's step, so the ring marks where
        // the ball was lost rather than the start point.
        respawn(level);
        SoundManager.getInstance().playSoundAtVolume(102, 1);
        Level.world.addPending(new RingSpawner(8, 6, 60, Level.world, (int) lastPosition[0], (int) lastPosition[1]).withColor(GameConfig.colorAccent));
    }


    public static void onLevelComplete(){
        // Plays the completion sound, stores the current score for the current set and level, and
        // spawns a grid effect at the level anchor.
        SoundManager.getInstance().playSoundAtVolume(201, 1);

        GameProgress.getInstance(GameView.activity);
        GameProgress.saveScore(LevelController.setId, LevelController.levelId, LevelController.score);
        Level.world.addPending(new GridSpawner(Level.world, Level.anchor[0], Level.anchor[1]));
    }

    private boolean isPathBlocked(Level level) {
        // Decides whether a shot is inverted: a ray from the ball toward aimTarget counts as
        // blocked when the ball lies within 22 units of a line drawn 20 units off an upper wall on
        // the ball's side, the ray heads toward that line, and it meets it inside the wall's span
        // widened by 20 at each end. Example: wall at y 90, ball at y 100 gives a line at y 110,
        // 10 units away.
        double[] dir = {aimTarget[0] - position[0], aimTarget[1] - position[1]};
        GameUtils.setLength(dir, 1);
        int r = level.counts[0];

        for (int j = 0; j < r; j++) {
            int q;

            if (position[1] > level.upperHorizontals[j].y) {
                q = level.upperHorizontals[j].y + 20;
            } else {
                q = level.upperHorizontals[j].y - 20;
            }
            double l = level.upperHorizontals[j].left - 20, rr = level.upperHorizontals[j].right + 20, y = q - position[1];

            // The direction test also guarantees dir[1] is not 0 before the division below.
            if (((y <= 0 && dir[1] < 0) || (y >= 0 && dir[1] > 0)) && Math.abs(y) <= 22) {
                double x = (y / dir[1]) * dir[0] + position[0];
                if (x >= l && x <= rr) {
                    return true;
                }
            }
        }

        r = level.counts[1];
        for (int j = 0; j < r; j++) {
            int q;

            // Vertical walls reuse the same fields with axes swapped: y holds the wall's x
            // coordinate and left/right its vertical span.
            if (position[0] > level.upperVerticals[j].y) {
                q = level.upperVerticals[j].y + 20;
            } else {
                q = level.upperVerticals[j].y - 20;
            }
            double u = level.upperVerticals[j].left - 20, rr = level.upperVerticals[j].right + 20, x = q - position[0];

            if (((x <= 0 && dir[0] < 0) || (x >= 0 && dir[0] > 0)) && Math.abs(x) <= 22) {
                double y = (x / dir[0]) * dir[1] + position[1];
                if (y >= u && y <= rr) {
                    return true;
                }
            }
        }


        return false;
    }

    public final int predictTrajectory(double[] pos, double[] velocity, Level level) {
        // Only in flight: copies the ball's state into the caller's arrays and predicts up to 5
        // frames, returning the frame (1 to 5) that reaches a mirror with pos at that step's end
        // point; otherwise -1, and in other states the arrays stay untouched.
        if (state == 2) {
            pos[0] = position[0];
            pos[1] = position[1];
            velocity[0] = this.velocity[0];
            velocity[1] = this.velocity[1];

            for (int i = 1; i <= 5; i += 1) {
                stepPhysics(pos, velocity, level);
                double[] result = simulateStep(pos, velocity, true, level, 1);
                if (result[0] == 2.0) {
                    pos[0] = result[1];
                    pos[1] = result[2];
                    return i;
                }
            }
        }
        return -1;
    }

    public final void createSprite() {
        // Must run before updateSprite, which moves this emitter every frame; it starts with no
        // emission.
        ballSprite = ParticleManager.getInstance().addEmitter((float) (position[0]), (float) (position[1]), -1).setLifetime(75).
                setEmitRate(0).setColor(Particle.COLOR_FALLBACK).setSpeed(0);
    }

    public final void setPosition(double x, double y) {
        // Puts the ball in flight with zero velocity, so update counts still frames and switches
        // it to state 0 after 15 of them.
        state = 2;
        bounces = 0;
        position[0] = x;
        position[1] = y;
        velocity[0] = 0d;
        velocity[1] = 0d;
    }


    public final void respawn(Level level) {
        setPosition(level.getStart(0), level.getStart(1));
        // update only steps the ball while phase is 0, so this holds the ball still after a
        // respawn.
        LevelController.phase = -25;
        readyToShoot = true;
    }

    public final void draw(CanvasRenderer renderer, Level level, int timer) {
        int i;

        // From tutorial step 7 on, each segment is drawn turned 90 degrees about its newer point,
        // at the same length, in a lightened palette colour chosen at random every frame; before
        // that, segments follow the path in a fixed colour.
        if (LevelController.tutorialStep >= 7) {
            for (i = COUNT - 1; i > 0; i--) {
                if (Math.abs(trail[i][0] - trail[i - 1][0]) <= trailStep && Math.abs(trail[i][1] - trail[i - 1][1]) <= trailStep) {
                    // Alpha repeats in bands driven by (i * 4) % 50: i = 10 gives 60 - 48 = 12,
                    // while i = 13 gives 60 - 2 = 58.
                    renderer.setColorAlpha(
                            60 - Math.abs((i << 2) % COUNT) * 60 / COUNT,

                            GameUtils.lighten(GameConfig.colorPalette[GameUtils.randomBelow(GameConfig.colorPalette.length)]));

                    renderer.drawWideLine((float) (trail[i][0] - (trail[i][1] - trail[i - 1][1]) / 2f),
                            (float) (trail[i][1] - (trail[i - 1][0] - trail[i][0]) / 2f),
                            (float) (trail[i][0] + (trail[i][1] - trail[i - 1][1]) / 2f),
                            (float) (trail[i][1] + (trail[i - 1][0] - trail[i][0]) / 2f));
                }
            }
        } else {
            for (i = COUNT - 1; i > 0; i--) {
                if (Math.abs(trail[i][0] - trail[i - 1][0]) <= trailStep && Math.abs(trail[i][1] - trail[i - 1][1]) <= trailStep) {
                    renderer.setColorAlpha(
                            60 - Math.abs((i << 2) % COUNT) * 60 / COUNT,
                            10608127);

                    renderer.drawWideLine((float) trail[i][0], (float) trail[i][1], (float) trail[i - 1][0], (float) trail[i - 1][1]);
                }
            }
        }

        if (state == 1) {
            double[] pos, velocity;
            boolean inv = false;
            double speed;
            float angle;

            // A target closer than the larger of 84 and 50 / renderer.scale draws a red disc
            // instead of a preview.
            if (GameUtils.hypot(aimTarget[0] - position[0], aimTarget[1] - position[1]) <= Math.max(50f / renderer.scale, 84f)) {
                renderer.setColor(0x44FF0000);
                renderer.fillArc((int) position[0], (int) position[1], Math.max((int) (30f / renderer.scale), 56f), 0, 360);
            } else {
                inv = isPathBlocked(level);

                velocity = new double[2];
                pos = new double[]{position[0], position[1]};
                double a = 0d;
                if (!inv) {
                    a = Math.atan2(aimTarget[1] - position[1], aimTarget[0] - position[0]);
                } else {
                    // An inverted shot points away from aimTarget instead of toward it.
                    a = Math.atan2(position[1] - aimTarget[1], position[0] - aimTarget[0]);
                }

                // Power grows with distance to the target and caps at maxSpeed: full at 320 units,
                // or at 200 when inverted, so a distance of 160 gives half power normally and 0.8
                // inverted.
                speed = Math.min(   maxSpeed, maxSpeed * GameUtils.hypot(position[0] - aimTarget[0], position[1] - aimTarget[1])  /  (inv? 200 :320)   );

                // Same angle and speed as launch, so the preview starts from the velocity the shot
                // will get.
                velocity[0] = Math.cos(a) * speed;
                velocity[1] = Math.sin(a) * speed;
                double oldX, oldY;
                oldY = pos[1];
                oldX = pos[0];
                int bounces = 0;
                int cont = 0;
                boolean throughAlready = false;

                // Up to COUNT prediction steps on copies: the first 5 bounces get a ring whose
                // alpha is divided by the bounce count, and a reset hit draws a red marker and
                // ends the loop after its segment. Once a mirror is crossed, walls are ignored and
                // the path coasts, losing 5 percent of its speed per step, at half alpha on odd
                // steps.
                for (i = 0; i < COUNT; i++) {
                    if (!throughAlready) {
                        stepPhysics(pos, velocity, level);
                        double[] next = simulateStep(pos, velocity, true, level, 1);

                        // cont becomes 0 only on a reset hit; while coasting it keeps its last
                        // value.
                        cont = (next[0] != 3 ? 1 : 0);
                        throughAlready |= next[0] == 2;

                        if (bounces < 5 && next[0] == 1) {
                            bounces++;

                            renderer.setColorAlpha((50 - i * 50 / COUNT) / bounces, 10608127);
                            renderer.drawCircleStroke((float) next[1], (float) next[2], 10, 5f);
                        } else if (next[0] == 3) {
                            renderer.setColorAlpha(20 - i * 20 / COUNT, 0xFF0000);
                            renderer.fillArc((float) next[1], (float) next[2], 20, 0, 360);

                            renderer.setColorAlpha(40 - i * 40 / COUNT, 0xFF0000);
                            renderer.drawCircleStroke((float) next[1], (float) next[2], 20, 5f);
                        }

                    } else {
                        velocity[0] *= 0.95f;
                        velocity[1] *= 0.95f;
                        pos[0] += velocity[0];
                        pos[1] += velocity[1];
                    }

                    if (throughAlready && i % 2 != 0) {
                        renderer.setColorAlpha(30 - i * 30 / COUNT, 10608127);
                    } else {
                        renderer.setColorAlpha(60 - i * 60 / COUNT, 10608127);
                    }

                    // Steps longer than trailStep are not drawn.
                    if (GameUtils.hypot(oldX - pos[0], oldY - pos[1]) <= trailStep) {
                        renderer.drawWideLine((float) oldX, (float) oldY,
                                (float) pos[0], (float) pos[1]);
                    }

                    if (cont == 0) {
                        break;
                    }

                    oldX = pos[0];
                    oldY = pos[1];
                }
            }
            // Power arc around the ball, centred opposite the launch direction, sweeping 360
            // degrees times the power fraction, so half power draws a 180 degree arc.
            renderer.setColorAlpha(35, 0xFFFF00);

            inv = isPathBlocked(level);

            angle = (!inv ? (float) Math.toDegrees(Math.atan2(aimTarget[1] - position[1], aimTarget[0] - position[0]))
                    : (float) Math.toDegrees(Math.atan2(position[1] - aimTarget[1], position[0] - aimTarget[0]))) + 180;

            // atan2 in degrees plus 180 lies in 0..360, so the remainder only maps 360 to 0.
            angle = angle % 360;
            speed = Math.min(   maxSpeed, maxSpeed * GameUtils.hypot(position[0] - aimTarget[0], position[1] - aimTarget[1])  /  (inv? 200 :320)   );
            speed = (float) (360d * (speed / maxSpeed));

            renderer.fillArc((float) position[0], (float) position[1], 27, angle - (float) (speed) / 2, (float) speed);
        }

        // Halo for |timer| below 12, coloured by state; its radius is 20 at timer 0 and shrinks
        // with the square of |timer|: timer 1 gives about 17.2, timer 2 about 8.9.
        if (Math.abs(timer) < 12) {
            renderer.setColor(state == 2 ? 0xFF0000 : state == 0 ? 0xFF00 : 0xFFFF00);
            if (timer == 0) {
                renderer.drawHalo((float) position[0], (float) position[1], 20f);
            } else {
                float o = Math.abs(timer) / 12f * 20f;
                renderer.drawHalo((float) position[0], (float) position[1], 20f - o * o);
            }
        }
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final boolean update(Level level, CanvasRenderer renderer, int timer) {
        // Returns what level.isComplete says about the ball's position; the sprite and trail
        // update on every call, but physics runs only in state 2 while LevelController.phase is 0.
        boolean finished = false;
        updateSprite(timer);

        if (state == 2) {
            if(LevelController.phase == 0) {

                // Stillness compares against the previous frame before this frame's move; when the
                // ball settles, the listener gets the current score.
                if (Math.abs(lastPosition[0] - position[0]) <= 0.5d && Math.abs(lastPosition[1] - position[1]) <= 0.5d) {
                    stillFrames++;
                    if (stillFrames >= 15) {
                        state = 0;
                        listener.onItemSelected(LevelController.score);
                        stillFrames = 0;
                    }
                } else {
                    stillFrames = 0;
                }

                // Saved before the step, because the grid-cell check below and resetAfterHit both
                // need the pre-step position.
                lastPosition[0] = position[0];
                lastPosition[1] = position[1];

                stepPhysics(position, velocity, level);
                simulateStep(position, velocity, false, level, 1);

                if (Level.world.columnAt((int) lastPosition[0]) != Level.world.columnAt((int) position[0]) ||
                        Level.world.rowAt((int) lastPosition[1]) != Level.world.rowAt((int) position[1])) {

                    // 10 particles at rest up to 50 at full speed: velocity length over unitSize,
                    // times 40, plus 10.
                    int amount = 10 +(int) (GameUtils.length(velocity) / unitSize * 40);

                    Level.world.spawnAt((int) position[0], (int) position[1], Stage.defaultColor, amount, 25, 3);
                }

                level.removeHitOrbs(position, velocity);

                // Switch kinds: 5 stops the ball and pulls it halfway to the switch centre, ending
                // the shot inside a rail; 6 scales velocity by unitSize and reruns stepPhysics,
                // whose cap sends a velocity longer than 1 out at exactly unitSize, apart from
                // forces added there; 7 and 8 stop only horizontal or vertical motion and pull
                // only that axis halfway.
                PatternTrap result = level.collideSwitch(position, velocity);
                if (result != null) {
                    if (result.getKind() == 5) {
                        velocity[0] = 0d;
                        velocity[1] = 0d;

                        position[0] = (position[0] + result.center[0]) / 2d;
                        position[1] = (position[1] + result.center[1]) / 2d;

                        if (level.isInsideRail(position)) {
                            state = 0;//stop
                            listener.onItemSelected(0);
                        }
                    } else if (result.getKind() == 6) {
                        velocity[0] *= unitSize;
                        velocity[1] *= unitSize;
                        stepPhysics(position, velocity, level);
                    } else if (result.getKind() == 7) {
                        velocity[0] = 0d;

                        position[0] = (position[0] + result.center[0]) / 2d;
                    } else if (result.getKind() == 8) {
                        velocity[1] = 0d;

                        position[1] = (position[1] + result.center[1]) / 2d;
                    }
                }

                // Leaving the level bounds puts the ball back at the start.
                if (position[0] < Level.minBounds[0] || position[0] > Level.maxBounds[0] ||
                        position[1] < Level.minBounds[1] || position[1] > Level.maxBounds[1]) {
                    respawn(level);
                }

                if ((LevelController.score != 0 || Level.zoomed)&& LevelController.phase == 0 && LevelController.followBall) {
                    // The camera target sits halfway between the ball and the level centre, then
                    // is moved so the ball stays within 3/8 of the screen size of it on each axis.
                    float cameraX = (float) (position[0] + (Level.getCenter(0) - position[0]) / 2d);
                    float cameraY = (float) (position[1] + (Level.getCenter(1) - position[1]) / 2d);

                    if (position[0] > cameraX + renderer.getWidth() * 3 / 8) {
                        cameraX = (float) position[0] - renderer.getWidth() * 3 / 8;
                    }
                    if (position[0] < cameraX - renderer.getWidth() * 3 / 8) {
                        cameraX = (float) position[0] + renderer.getWidth() * 3 / 8;
                    }

                    if (position[1] > cameraY + renderer.getHeight() * 3 / 8) {
                        cameraY = (float) position[1] - renderer.getHeight() * 3 / 8;
                    }
                    if (position[1] < cameraY - renderer.getHeight() * 3 / 8) {
                        cameraY = (float) position[1] + renderer.getHeight() * 3 / 8;
                    }

                    renderer.setTarget(cameraX, cameraY);
                }

                finished = level.isComplete(position);
            }
        }
        return finished;
    }

    public final void initTrail() {
        // Fills every slot with the current position, so the first frames draw no streak from
        // stale points.
        for (int i = COUNT - 1; i >= 0; i--) {
            trail[i][0] = position[0];
            trail[i][1] = position[1];
        }
    }


    public final void setAimTarget(double x, double y) {
        // Aiming starts only from a resting ball; in other states the target is stored, but no aim
        // begins.
        if (state == 0) {
            state = 1;
        }

        aimTarget[0] = x;
        aimTarget[1] = y;
    }


    public final void updateSprite(int timer) {
        // Emits particles only in flight at timer 0, then pushes the current position onto the
        // trail head, dropping the oldest.
        ballSprite.setPosition((float) position[0], (float) position[1]);
        if (state == 2 && timer == 0) {
            ballSprite.setEmitRate(2f/3);
        } else {
            ballSprite.setEmitRate(0);
        }

        ballSprite.setSpeed((float) GameUtils.length(velocity));

        for (int i = COUNT - 1; i > 0; i--) {
            trail[i][0] = trail[i - 1][0];
            trail[i][1] = trail[i - 1][1];
        }

        trail[0][0] = position[0];
        trail[0][1] = position[1];
    }

    public final void launch(Level level) {
        // Fires only from state 1, giving the ball the velocity shown in draw's preview, toward or
        // away from aimTarget as isPathBlocked decides.
        if (state == 1) {
            double a;
            readyToShoot = false;
            state = 2;
            boolean inv = isPathBlocked(level);

            if (!inv) {
                a = Math.atan2(aimTarget[1] - position[1], aimTarget[0] - position[0]);
            } else {
                a = Math.atan2(position[1] - aimTarget[1], position[0] - aimTarget[0]);
            }

            double speed = Math.min(   maxSpeed, maxSpeed * GameUtils.hypot(position[0] - aimTarget[0], position[1] - aimTarget[1])  /  (inv? 200 :320)   );

            velocity[0] = Math.cos(a) * speed;
            velocity[1] = Math.sin(a) * speed;

            if(!SplashActivity.konamiUnlocked){
                // Shot parameters are collected but not sent anywhere
                Map<String, String> eventPar = new HashMap<>();
                eventPar.put("Aim style", !inv?"Normal":"Inverted");
                eventPar.put("Power", String.valueOf((int) (100 * speed / maxSpeed) ));
            }
        }
    }
}
