/*
 * Emits particles scattered over a platform's area instead of from one point. The platform is held
 * by reference, and reflect mirrors it along with the emitter's own position.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.Platform;
import com.oblafen.gjump.utils.GameConfig;

import java.util.LinkedList;
import java.util.List;

public final class EdgeEmitter extends Emitter {
	private Platform zone;

	/** Emitters position should always separate flipped and base orientations as if base <br/> */
	public EdgeEmitter(Platform platform) {
		// For an unflipped platform its y is used as the x coordinate and its left-right span runs
		// along y. The -1 emission count makes isDone always false.
		super(platform.flipped ? (platform.left + platform.right) / 2 : platform.y, platform.flipped ? platform.y : (platform.left + platform.right) / 2, -1);
		zone = platform;
	}

	@Override
	public final void reflect(int mirrorLine, boolean isTurned) {
		super.reflect(mirrorLine, isTurned);
		zone.mirror(mirrorLine, isTurned);
	}

	/** overrides so that the particles always position themselves inside the area */
	@Override
	public final void emit(List<Particle> particles, LinkedList<Particle> pool) {
		age++;
		if (!GameConfig.isParticlesEnabled()) return;
		accumulator += emitRate;
		while (accumulator > 0) {
			accumulator--;
			double dir = Math.toRadians(random.nextInt(360));
			float speed = random.nextFloat() * (this.speed * (random.nextFloat() / 2 + 0.5f));
			int tempx, tempy;
			// Spawn points spread across the full width, which must be positive for nextInt, and
			// up to 11 units either side of y, since nextInt() % 12 lies in -11..11.
			if (zone.flipped) {
				tempx = zone.left + random.nextInt(zone.width());
			} else {
				tempx = zone.y + random.nextInt() % 12;
			}
			if (zone.flipped) {
				tempy = zone.y + random.nextInt() % 12;
			} else {
				tempy = zone.left + random.nextInt(zone.width());
			}
			Particle p = (	pool.isEmpty() ? new Particle(	tempx, tempy, (float) (-Math.cos(dir) * speed),
															(float) (Math.sin(dir) * speed), lifetime, color, collides, false)
												: pool.poll().reset(tempx, tempy, (float) (-Math.cos(dir) * speed),
																						(float) (Math.sin(dir) * speed), lifetime, color, collides, false));
			particles.add(p);
		}
	}
}
