/*
 * Keeps queuing MovingBlocks from random stage edges at a steady average rate. Each tick adds rate
 * to an accumulator, and one block is queued for each whole unit while the accumulator is above 1.
 * Each block gets a random start point, duration and alpha. The spawner returns 1 only once
 * finished is set.
 */
package com.oblafen.gjump.effect;

import java.util.Random;

public final class RandomSpawner extends Entity {
	
	float accumulator = 0.0f;
	boolean finished = false;
	
	Random random = new Random();
	
	int minAlpha = Math.min(20, 30);
	int maxAlpha = Math.max(20, 30);
	int minDuration = Math.min(12, 25);
	int maxDuration = Math.max(25, 25);
	int lastSide;
	
	float rate;
	int imagesAtOnce;
	
	public RandomSpawner(float rate, Stage stage) {
		super(stage, 0, 0);
		this.rate = rate;
		lastSide = -1;
		imagesAtOnce = 6;
	}
	
	@Override
	public final int tick() {
		super.tick();
		
		accumulator += rate;
		// The check is strictly above 1: with rate 0.5, tick 3 reaches 1.5, queues one block and
		// drops back to 0.5, giving one block every second tick.
		while (accumulator > 1) {
			int side = lastSide;
			while (side == -1) {
				side = random.nextInt(5);
			}
			// nextInt excludes its bound, so duration is 12 to 24 and alpha is 20 to 29.
			int duration = maxDuration == minDuration ? maxDuration : minDuration + random.nextInt(maxDuration - minDuration);
			int alpha = maxAlpha == minAlpha ? maxAlpha : minAlpha + random.nextInt(maxAlpha - minAlpha);
			
			switch (side) {
				case 0: {
					// Blocks start on the edge opposite their travel and cross the stage: side 0
					// starts at the bottom and moves up, 1 at the top, 2 at the right, 3 at the
					// left.
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + random.nextInt(stage.width), stage.top + stage.height, side).withColor(color));
					break;
				}
				case 1: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + random.nextInt(stage.width), stage.top, side).withColor(color));
					break;
				}
				case 2: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left + stage.width, stage.top + random.nextInt(stage.height), side).withColor(color));
					break;
				}
				case 3: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, stage.left, stage.top + random.nextInt(stage.height), side).withColor(color));
					break;
				}
			}
			--accumulator;
		}
		return finished ? 1 : 0;
	}

}
