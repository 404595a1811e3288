/*
 * Queues MovingBlocks in the direction of Level.gravity, using whichever axis is larger. Positive
 * x gives side 3 (blocks moving right), negative x gives 2, positive y gives 1 (moving down), and
 * anything else gives 0. Each tick adds rate to an accumulator, and one block is queued for each
 * whole unit while the accumulator is above 1. Each block starts at a random spot on the entry
 * edge.
 */
package com.oblafen.gjump.effect;

import java.util.Random;

import com.oblafen.gjump.game.Level;

public final class TiltSpawner extends Entity {
	
	int direction = 1;
	float accumulator = 0.0f;
	boolean finished = false;
	
	Random random = new Random();
	
	int minAlpha = Math.min(20, 30);
	int maxAlpha = Math.max(20, 30);
	int minDuration = Math.min(12, 25);
	int maxDuration = Math.max(25, 25);
	
	float rate;
	int imagesAtOnce;
	
	public TiltSpawner(float rate, Stage stage) {
		super(stage, 0, 0);
		this.rate = rate;
		imagesAtOnce = 6;
	}
	
	@Override
	public final int tick() {
		super.tick();
		
		// Ties go to the y axis, e.g. gravity (2, -2) gives direction 0.
		if (Math.abs(Level.gravity[0]) > Math.abs(Level.gravity[1])) {
			if (Level.gravity[0] > 0.0) {
				direction = 3;
			}
			else {
				direction = 2;
			}
		}
		else {
			if (Level.gravity[1] > 0.0) {
				direction = 1;
			}
			else {
				direction = 0;
			}
		}

		accumulator += rate;
		// With rate 0.25, the first block comes on tick 5 and then one every 4 ticks.
		while (accumulator > 1) {
			// nextInt excludes its bound, so duration is 12 to 24 and alpha 20 to 29.
			int duration = maxDuration == minDuration ? maxDuration : minDuration + random.nextInt(maxDuration - minDuration);
			int alpha = maxAlpha == minAlpha ? maxAlpha : minAlpha + random.nextInt(maxAlpha - minAlpha);
			
			switch (direction) {
				case 0: {
					// Blocks enter on the edge opposite their travel, so direction 0 starts at the
					// bottom and rises across the stage.
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + random.nextInt(stage.width), stage.top + stage.height, direction).withColor(color));
					break;
				}
				case 1: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + random.nextInt(stage.width), stage.top, direction).withColor(color));
					break;
				}
				case 2: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + stage.width, stage.top + random.nextInt(stage.height), direction).withColor(color));
					break;
				}
				case 3: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left, stage.top + random.nextInt(stage.height), direction).withColor(color));
					break;
				}
			}
			--accumulator;
		}
		return finished ? 1 : 0;
	}

}
