/*
 * Emits particles scattered along a line. The position along the line is uniform over its length,
 * the perpendicular position is jittered around the line's offset, and each particle flies off at
 * a random whole-degree angle. The generator is centred on the line's midpoint and flips the line
 * together with its own position.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.Line;
import com.oblafen.gjump.utils.Settings;

import java.util.LinkedList;
import java.util.List;

/**
 * Generator that creates particles along a line
 */
public class LineParticleGenerator extends ParticleGenerator {
	private Line line;
		
	public LineParticleGenerator(Line line, int duration) {
		super(line.horizontal ? (line.start + line.end)/2 : line.offset,
				line.horizontal ? line.offset : (line.start + line.end)/2, 
						duration);
				
		this.line = line;
	}
	
	@Override
	public void generate(List<Particle> particles, LinkedList<Particle> stack) {
		actFrame ++;
		if(!Settings.getParticlesEnabled()) return;

		// Fractional rates carry over between frames through the accumulator.
		numParticlesToGenerate += particlesPerFrame;
		while(numParticlesToGenerate > 0){
			numParticlesToGenerate --;
			double rad = Math.toRadians(random.nextInt(360));
			float spd = random.nextFloat() * (maxParticleSpeed * ((random.nextFloat() / 2) + 0.5f));
			int pX, pY;
			if(line.horizontal) pX = line.start + random.nextInt(line.getLength());
			else pX = line.offset + ((random.nextInt() % 12));
			if(line.horizontal) pY = line.offset + ((random.nextInt() % 12));
			else pY = line.start + random.nextInt(line.getLength());
			particles.add(stack.isEmpty() ?
					new Particle(pX, pY, (float)(-Math.cos(rad) * spd),  (float)(Math.sin(rad) * spd), maxParticleDuration, color, physicsEnabled, false) :
					stack.poll().reset(pX, pY, (float)(-Math.cos(rad) * spd),  (float)(Math.sin(rad) * spd), maxParticleDuration, color, physicsEnabled, false));
		}
	}
	
	@Override
	public void flip(int axis, boolean verticalFlip) {
		super.flip(axis, verticalFlip);
		line.flip(axis, verticalFlip);
	}
}
