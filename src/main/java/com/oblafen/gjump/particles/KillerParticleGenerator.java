/*
 * Spawns particles at random points off a line, each moving perpendicular to it back toward the
 * line from either side. The generator's own position is the line's midpoint. Each generate call
 * uses the inherited fractional-rate accumulator, and flip mirrors both that position and the
 * line.
 */
package com.oblafen.gjump.particles;

import com.oblafen.gjump.game.Line;
import com.oblafen.gjump.utils.Settings;

import java.util.LinkedList;
import java.util.List;

/**
 * Generator of particles that start away from a line and fly towards it
 * (perpendicular to the line)
 */
public class KillerParticleGenerator extends ParticleGenerator {
	private Line line;
		
	public KillerParticleGenerator(Line line, int duration) {
		super(line.horizontal ? (line.start + line.end)/2 : line.offset,
				line.horizontal ? line.offset : (line.start + line.end)/2,
						duration);
				
		this.line = line;
	}
	
	@Override
	public void generate(List<Particle> particles, LinkedList<Particle> stack) {
		actFrame ++;
		if(!Settings.getParticlesEnabled()) return;

		numParticlesToGenerate += particlesPerFrame;
		while(numParticlesToGenerate > 0){
			numParticlesToGenerate --;
						
			//the start point is moved back from the line by numSteps steps of the particle's speed
			int numSteps = random.nextInt(maxParticleDuration >> 1) + (maxParticleDuration >> 1);
			float nextFloat = random.nextFloat();
			float spd = maxParticleSpeed * ((random.nextFloat() / 2) + 0.5f) * nextFloat * (random.nextInt() % 2 == 0 ? 1 : -1);
			
			float pX, pY;
			if(line.horizontal) {
				pX = line.start + random.nextInt(line.getLength());
				// Starting numSteps*spd behind the offset means numSteps moves of spd land on the
				// line: offset 100, numSteps 10 and spd -2 start at 120.
				pY = line.offset - (numSteps * spd); 
			}
			else	{
				pX = line.offset - (numSteps * spd);
				pY = line.start + random.nextInt(line.getLength());
			}

			particles.add(stack.isEmpty() ?
					new Particle(pX, pY,  
								line.horizontal ? 0 : spd, line.horizontal ? spd : 0,
								maxParticleDuration, color, physicsEnabled, false) :
					stack.poll().reset(pX, pY, line.horizontal ? 0 : spd, line.horizontal ? spd : 0, maxParticleDuration, color, physicsEnabled, false));
		}
	}
	
	@Override
	public void flip(int axis, boolean verticalFlip) {
		super.flip(axis, verticalFlip);
		line.flip(axis, verticalFlip);
	}
}
