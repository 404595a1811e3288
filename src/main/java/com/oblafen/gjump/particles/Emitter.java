/*
 * Base particle source: setters configure it in a chain, and each emit call adds particles to the
 * caller's list, taking from the shared pool first. age counts emit calls and drives isDone.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.utils.GameConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Emitter {
	static final Random random = new Random();

	protected int lifetime, color, age = 0, maxEmissions;
	protected float emitRate, speed;
	protected float[] position = new float[2];
	protected float accumulator = 0.0f;
	protected boolean collides = true;
	protected boolean randomizeSpeed = false;

	public Emitter(float x, float y, int emissions) {
		setPosition(x, y);
		maxEmissions = emissions;
	}

	public final Emitter setEmitRate(float rate) {
		emitRate = rate;
		return this;
	}

	public final Emitter setColor(int col) {
		color = col;
		return this;
	}

	public final void setPosition(float x, float y) {
		position[0] = x;
		position[1] = y;
	}

	public void reflect(int mirrorLine, boolean isTurned) {
		if (isTurned)
			position[1] = (mirrorLine << 1) - position[1];
		else
			position[0] = (mirrorLine << 1) - position[0];
	}

	/** Emits particles from the emitter's position, reusing pooled ones when available */
	public void emit(List<Particle> particles, LinkedList<Particle> pool) {
		// age grows even when particles are disabled, so timed emitters still finish.
		age++;
		if (!GameConfig.isParticlesEnabled()) return;
		// emitRate feeds a fractional budget spent one particle at a time. Example: rate 2.5 gives
		// 3 particles leaving -0.5, then 2 leaving 0.
		accumulator += emitRate;
		while (accumulator > 0) {
			accumulator--;
			double dir = Math.toRadians(random.nextInt(360));
			// Speed lies between 0 and this.speed; with randomizeSpeed it becomes 0.5 to 1 times
			// this.speed, and the flag also makes particles collide late.
			float speed = random.nextFloat() * (this.speed * (random.nextFloat() / 2 + 0.5f));
			if (randomizeSpeed) speed = this.speed * (0.5f + 0.5f * random.nextFloat());
			Particle p = (	pool.isEmpty() ? new Particle(	position[0], position[1], (float) (-Math.cos(dir) * speed),
															(float) (Math.sin(dir) * speed), lifetime, color, collides, randomizeSpeed)
												: pool.poll().reset(position[0], position[1], (float) (-Math.cos(dir) * speed),
																						(float) (Math.sin(dir) * speed), lifetime, color, collides, randomizeSpeed));
			particles.add(p);
		}
	}

	/** Returns true once the emitter is finished and can be removed */
	public final boolean isDone() {
		// 1 means done after the first emit, -1 never; otherwise done once age passes
		// maxEmissions, e.g. 3 allows four emits.
		return (maxEmissions == 1 || (maxEmissions == -1 ? false : age > maxEmissions));
	}

	public final Emitter withoutCollision() {
		collides = false;
		return this;
	}

	public final Emitter withRandomSpeed() {
		randomizeSpeed = true;
		return this;
	}

	public final Emitter setSpeed(float spd) {
		speed = spd;
		return this;
	}

	public final Emitter setLifetime(int time) {
		lifetime = time;
		return this;
	}
}
