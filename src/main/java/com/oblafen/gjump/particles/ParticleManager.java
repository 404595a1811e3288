/*
 * Holds the live particles and emitters for one level and steps them each frame. getInstance
 * lazily makes one shared instance; the static pool outlives setWorld, which drops all particles
 * and emitters. setWorld must come before update while any particle collides, since
 * Particle.update calls into the world.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.Level;
import com.oblafen.gjump.game.Platform;
import com.oblafen.gjump.utils.CanvasRenderer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ParticleManager {
	static ParticleManager instance = null;
	public static LinkedList<Particle> pool = new LinkedList<Particle>();
	private Level world = null;
	List<Particle> particles = new LinkedList<Particle>();
	List<Emitter> emitters = new LinkedList<Emitter>();

	protected ParticleManager() {}

	public static ParticleManager getInstance() {
		if (instance == null) instance = new ParticleManager();
		return instance;
	}

	/**
	 * emissions follows Emitter.isDone: 1 emits once, -1 forever.
	 */
	public final Emitter addEmitter(float x, float y, int emissions) {
		Emitter emit = new Emitter(x, y, emissions);
		emitters.add(emit);
		return emit;
	}

	public final Emitter createEdgeEmitter(Platform zone) {
		EdgeEmitter emit = new EdgeEmitter(zone);
		emitters.add(emit);
		return emit;
	}

	/**
	 * Mirrors emitters and their platforms only; live particles keep their positions.
	 */
	public final void reflect(int mirrorLine, boolean isTurned) {
		for (Emitter emit : emitters)
			emit.reflect(mirrorLine, isTurned);
	}

	public final void setWorld(Level newWorld) {
		world = newWorld;
		particles = new LinkedList<Particle>();
		emitters = new LinkedList<Emitter>();
	}

	public final void render(CanvasRenderer g) {
		for (Particle p : particles)
			p.render(g);
	}

	public final Emitter createLineEmitter(Platform zone) {
		LineEmitter emit = new LineEmitter(zone);
		emitters.add(emit);
		return emit;
	}

	/**
	 * Emitters run before particles, so new particles get their first update in the same frame.
	 * The emitter removal test uses isDone, which returns true when an emitter is finished.
	 */
	public final void update() {
		Iterator<Emitter> it = emitters.iterator();
		while (it.hasNext()) {
			Emitter emit = it.next();
			emit.emit(particles, pool);
			if (emit.isDone()) {
				it.remove();
			}
		}
		Iterator<Particle> it2 = particles.iterator();
		while (it2.hasNext()) {
			Particle p = it2.next();
			p.update(world);
			if (!p.isAlive()) {
				it2.remove();
				// At most 70 retired particles are kept; extras are left to the garbage collector.
				if (pool.size() < 70)
					pool.add(p);
			}
		}
	}
}
