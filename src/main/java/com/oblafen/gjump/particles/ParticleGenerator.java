/*
 * Emits particles from a point, reusing pooled Particle objects while the supplied stack has any.
 * Each generate call counts a frame and adds particlesPerFrame to an accumulator, then emits while
 * it stays positive, so fractional rates average out across frames. isDone compares the frame
 * count against the duration. Chainable setters configure the emitter, and flip mirrors its
 * position about an axis.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.utils.GameConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Simple utility for creating particles
 */
public class ParticleGenerator {
	public static final int DURATION_ONE_SHOT = 1, DURATION_UNLIMITED = -1;
	
	static final Random random = new Random();
	protected float pos[] = new float[2];
	protected int duration;
	protected int actFrame = 0;
	protected int maxParticleDuration;
	protected int color;
	/**
	 * Carries the leftover between frames. At 0.5 per frame, frame one emits one particle and
	 * leaves -0.5, frame two reaches 0 and emits none, and frame three emits again.
	 */
	protected float numParticlesToGenerate = 0;
	protected float particlesPerFrame;
	protected float maxParticleSpeed;
	protected boolean physicsEnabled = true;
	protected boolean semiphysicsEnabled = false;
	
	/**
	 * Create a particle generator at given (x, y)
	 * @param x
	 * @param y
	 * @param duration 1 means only one frame, -1 means forever; otherwise measured in frames
	 */
	public ParticleGenerator(float x, float y, int duration) {
		super();
		setPos(x, y);
		this.duration = duration;
	}
	/**
	 * Generate particles (typically called once per frame if not oneshot);
	 * generates the particles at given (x, y), but reuses the object from stack when available
	 */

	public void generate(List<Particle> particles, LinkedList<Particle> stack) {
		actFrame ++;
		if(!GameConfig.isParticlesEnabled()) return;
		numParticlesToGenerate += particlesPerFrame;
		while(numParticlesToGenerate > 0){
			numParticlesToGenerate --;
			double rad = Math.toRadians(random.nextInt(360));
			float spd = random.nextFloat() * (maxParticleSpeed * ((random.nextFloat() / 2) + 0.5f));
			// Semiphysics replaces the doubly random speed with one in [0.5, 1) of the maximum, so
			// no particle starts almost still.
			if(semiphysicsEnabled) spd = maxParticleSpeed * ((random.nextFloat() * 0.5f) + 0.5f);
			particles.add(stack.isEmpty() ?
					new Particle(pos[0], pos[1], (float)(-Math.cos(rad) * spd),  (float)(Math.sin(rad) * spd), maxParticleDuration, color, physicsEnabled, semiphysicsEnabled) :
					stack.poll().reset(pos[0], pos[1], (float)(-Math.cos(rad) * spd),  (float)(Math.sin(rad) * spd), maxParticleDuration, color, physicsEnabled, semiphysicsEnabled));
		}
	}

	public boolean isDone() {
		boolean done = true;
		// A one-shot emitter reports done even before generate runs. A positive duration is done
		// once actFrame reaches it, and zero or any negative other than -1 is done at once.
		if (duration == DURATION_ONE_SHOT) done = true;
		else if (duration == DURATION_UNLIMITED) done = false;
		else if (actFrame < duration) done = false;
		return done;
	}

	public void setPos(float x, float y) {
		pos[0] = x;
		pos[1] = y;
	}
	

	/*setters*/
	public ParticleGenerator setColor(int color) {
		this.color = color;
		return this;
	}
	public ParticleGenerator setPhysicsEnabled(boolean physicsEnabled) {
		this.physicsEnabled = physicsEnabled;
		return this;
	}
	public ParticleGenerator setSemiphysicsEnabled(boolean semiphysicsEnabled) {
		this.semiphysicsEnabled = semiphysicsEnabled;
		return this;
	}
	public ParticleGenerator setParticlesPerFrame(float particlesPerFrame) {
		this.particlesPerFrame = particlesPerFrame;
		return this;
	}
	public ParticleGenerator setMaxParticleSpeed(float maxParticleSpeed) {
		this.maxParticleSpeed = maxParticleSpeed;
		return this;
	}
	public ParticleGenerator setMaxParticleDuration(int maxParticleDuration) {
		this.maxParticleDuration = maxParticleDuration;
		return this;
	}
	
	public void flip(int axis, boolean verticalFlip) {
		// Mirrors about axis as 2*axis - p, so axis 100 turns 30 into 170.
		if(verticalFlip) pos[1] = (axis << 1) - pos[1];
		else pos[0] = (axis << 1) - pos[0];
	}	

}
