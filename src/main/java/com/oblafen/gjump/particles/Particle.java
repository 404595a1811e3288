/*
 * One short-lived particle: reset fills every field so pooled instances can be reused, update
 * applies forces, bounces off level lines, moves and damps, render draws it fading out, and
 * isAlive tells the manager when to retire it.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.game.Level;
import com.oblafen.gjump.game.LevelController;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

import java.util.Random;

public final class Particle {
	/** Particle colors taken from the game configuration */
	public static final int COLOR_DEFAULT = GameConfig.colorDefault, COLOR_ACCENT = GameConfig.colorAccent, COLOR_DARK = GameConfig.colorDark, COLOR_WARNING = GameConfig.colorWarning, COLOR_MUTED = GameConfig.colorMuted, COLOR_FALLBACK = GameConfig.colorFallback;
	static final Random random = new Random();
	private int lifetime, color, age = 0;
	private double[] position = new double[2];
	private double[] velocity = new double[2];
	private boolean collides = true;
	private boolean collidesLate = false;
	private int bounces = 0;

	public Particle(float x, float y, float vx, float vy, int lifet, int col, boolean collide, boolean collideLate) {
		reset(x, y, vx, vy, lifet, col, collide, collideLate);
	}

	public final Particle reset(float x, float y, float vx, float vy, int lifet, int col, boolean collide, boolean collideLate) {
		position[0] = x;
		position[1] = y;
		velocity[0] = vx;
		velocity[1] = vy;
		// Lifetime falls in lifet/2+1 .. 2*(lifet/2); lifet 20 gives 11..20. lifet must be at
		// least 2 or nextInt throws.
		lifetime = random.nextInt(lifet >> 1) + (lifet >> 1) + 1;
		color = col;
		collides = collide;
		collidesLate = collideLate;
		age = 0;
		bounces = 0;
		// From tutorial step 7 on, the given color is replaced by a random lightened palette
		// color.
		if (LevelController.tutorialStep >= 7)
			this.color = GameUtils.lightenThird(GameConfig.colorPalette[GameUtils.randomBelow(GameConfig.colorPalette.length)]);
		return this;
	}

	/** Applies gravity and collisions, then moves the particle */
	public final void update(Level world) {
		age++;
		// Late-colliding particles fly free for the first quarter of their lifetime; lifetime 20
		// starts colliding at age 5.
		if ((collides || collidesLate && age >= (lifetime >> 2))) {
			// fall if not colliding with anything
			if (!world.applyForces(position, velocity)) {
				velocity[0] -= Level.getGravity(0) / 3.0;
				velocity[1] -= Level.getGravity(1) / 3.0;
			}
			// use cannons
			world.collideCannons(position, velocity, 10);
			// use gears
			world.collideGears(position, velocity, 5);
			// test ray for horizontal collision
			double[] ray = { 0.0, 0.0, 0.0 };
			// Rays are cast after the cannon and gear calls so they see the adjusted velocity; a
			// nonzero ray[0] marks a hit at (ray[1], ray[2]).
			world.findNearestHorizontal(position, velocity, ray, true);
			// test ray for vertical collision
			double[] ray2 = { 0.0, 0.0, 0.0 };
			world.findNearestVertical(position, velocity, ray2, true);
			// Choose the result that provides the shortest ray insersection
			double[] hitData = { 0.0, position[0] + velocity[0], position[1] + velocity[1] };
			// One random factor of 0.5 to 1 scales both components on a bounce.
			float coefficient = (float) ((random.nextFloat() / 2) + 0.5);
			// When both rays hit, the hit point nearer the particle wins. A horizontal hit of kind
			// 1 or 3 flips the y velocity, a vertical one flips x; other kinds bounce nothing.
			if (ray[0] != 0) {
				if (ray2[0] != 0) {
					// Depending on which one is closer, use it
					if (GameUtils.hypot(position[0] - ray[1], position[1] - ray[2]) < GameUtils.hypot(	position[0] - ray2[1], position[1]
																																																- ray2[2])) {
						// Use ray and update position
						// Bounce differently for horizontal and vertical lines
						if (ray[0] == 1) {// left
							velocity[1] *= -coefficient;
							velocity[0] *= coefficient;
							bounces++;
							hitData[1] = ray[1];
							hitData[2] = ray[2];
						} else if (ray[0] == 3) {// right
							velocity[1] *= -coefficient;
							velocity[0] *= coefficient;
							bounces++;
							hitData[1] = ray[1];
							hitData[2] = ray[2];
						}
						hitData[0] = ray[0];
					} else {
						// Use ray2 in presidence
						if (ray2[0] == 1) {// above
							velocity[0] *= -coefficient;
							velocity[1] *= coefficient;
							bounces++;
							hitData[1] = ray2[1];
							hitData[2] = ray2[2];
						} else if (ray2[0] == 3) {// below
							velocity[0] *= -coefficient;
							velocity[1] *= coefficient;
							bounces++;
							hitData[1] = ray2[1];
							hitData[2] = ray2[2];
						}
						hitData[0] = ray2[0];
					}
				} else {
					if (ray[0] == 1 || ray[0] == 3) {
						// Use ray and update position
						// Bounce differently for horizontal and vertical lines
						if (ray[0] == 1) {// left
							velocity[1] *= -coefficient;
							velocity[0] *= coefficient;
							bounces++;
							hitData[1] = ray[1];
							hitData[2] = ray[2];
						} else if (ray[0] == 3) {// right
							velocity[1] *= -coefficient;
							velocity[0] *= coefficient;
							bounces++;
							hitData[1] = ray[1];
							hitData[2] = ray[2];
						}
					}
					hitData[0] = ray[0];
				}
			} else if (ray2[0] != 0) {
				// Use ray and update position
				// Bounce differently for horizontal and vertical lines
				if (ray2[0] == 1) {// left
					velocity[0] *= -coefficient;
					velocity[1] *= coefficient;
					bounces++;
					hitData[0] = ray2[0];
					hitData[1] = ray2[1];
					hitData[2] = ray2[2];
				} else if (ray2[0] == 3) {// right
					velocity[0] *= -coefficient;
					velocity[1] *= coefficient;
					bounces++;
					hitData[0] = ray2[0];
					hitData[1] = ray2[1];
					hitData[2] = ray2[2];
				}
				hitData[0] = ray2[0];
			}
		}
		// Movement and 5 percent damping happen every frame, colliding or not.
		double velocityDampen = 0.95f;
		position[0] += velocity[0];
		position[1] += velocity[1];
		velocity[0] *= velocityDampen;
		velocity[1] *= velocityDampen;
	}

	public final void render(CanvasRenderer g) {
		// Alpha falls from near 100 to 0 over the lifetime; lifetime 20 at age 5 gives 75. A fresh
		// offset of up to 2.5 per axis makes the stroke jitter each frame.
		g.setColorAlpha((lifetime - age) * 100 / lifetime, color);
		float offsetx = (random.nextFloat() - 0.5f) * 5;
		float offsety = (random.nextFloat() - 0.5f) * 5;
		g.drawWideLine(	(float) position[0] - offsetx, (float) position[1] - offsety, (float) position[0] + offsetx,
										(float) position[1] + offsety);
	}

	public final boolean isAlive() {
		// Two bounces end a particle early.
		return age <= lifetime && bounces < 2;
	}
}
