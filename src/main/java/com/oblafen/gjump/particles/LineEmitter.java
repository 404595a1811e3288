/*
 * Emits particles along a platform's line, each moving straight across it; placement and reflect
 * work as in EdgeEmitter, with the platform shared by reference.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.Platform;
import com.oblafen.gjump.utils.GameConfig;

import java.util.LinkedList;
import java.util.List;

public final class LineEmitter extends Emitter {
	private Platform zone;

	/** Emitters position should always separate flipped and base orientations as if base <br/> */
	public LineEmitter(Platform platform) {
		super(platform.flipped ? (platform.left + platform.right) / 2 : platform.y, platform.flipped ? platform.y : (platform.left + platform.right) / 2, -1);
		zone = platform;
	}

	@Override
	public final void reflect(int mirrorLine, boolean isTurned) {
		super.reflect(mirrorLine, isTurned);
		zone.mirror(mirrorLine, isTurned);
	}

	/** overrides so that the particles always position themselves along the line */
	@Override
	public final void emit(List<Particle> particles, LinkedList<Particle> pool) {
		age++;
		if (!GameConfig.isParticlesEnabled()) return;
		accumulator += emitRate;
		while (accumulator > 0) {
			accumulator--;
			// dirFrame is lifetime/2 to lifetime-1, so lifetime must be at least 2; lifetime 20
			// gives 10..19. vel lies between -speed and speed with a random sign.
			int dirFrame = (lifetime>>1) + random.nextInt(lifetime>>1);
			float vel = random.nextFloat();
			vel *= speed * (random.nextFloat() / 2 + 0.5f) * (random.nextInt()%2==0?1:-1);
			float xVel = 0, yVel = 0;
			float tempx, tempy;
			if (zone.flipped) {
				tempx = zone.left + random.nextInt(zone.width());
				// The particle starts vel * dirFrame back from the line, so its motion carries it
				// toward the line; its velocity has only the across-line component.
				tempy = zone.y - vel * dirFrame;
				xVel = (zone.flipped ? 0 : vel);
				yVel = (zone.flipped ? vel : 0);
			} else {
				tempx = zone.y - vel * dirFrame;
				tempy = zone.left + random.nextInt(zone.width());
				xVel = (zone.flipped ? 0 : vel);
				yVel = (zone.flipped ? vel : 0);
			}
			Particle p = (pool.isEmpty() ? new Particle(	tempx, tempy, xVel, yVel, lifetime, color, collides,
															 false) : pool.poll().reset(tempx, tempy, xVel, yVel, lifetime, color, collides, false));
			particles.add(p);
		}
	}
}
