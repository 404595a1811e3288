/*
 * On its first tick, this effect lights its own grid cell and queues four MovingBlock trails
 * starting one cell up, down, left and right. It then returns 1 so the stage removes it.
 */
package com.oblafen.gjump.effect;

public final class CrossSpawner extends Entity {

	/**
	 * -1 lets each block run to the stage edge instead of a fixed step count.
	 */
	int maxSteps = -1;
	int life = 8;
	int alpha = 70;	
	int imagesAtOnce = 10;
	
	public CrossSpawner(Stage s, int x, int y) {
		super(s, x, y);
	}

	@Override
	public final int tick() {
		super.tick();
		stage.spawnAt(x, y, color, alpha, life, 0);
		stage.addPending(new MovingBlock(maxSteps, 6, alpha, imagesAtOnce, stage, x, y - 50, 0).withColor(color));
		stage.addPending(new MovingBlock(maxSteps, 6, alpha, imagesAtOnce, stage, x, y + 50, 1).withColor(color));
		stage.addPending(new MovingBlock(maxSteps, 6, alpha, imagesAtOnce, stage, x - 50, y, 2).withColor(color));
		stage.addPending(new MovingBlock(maxSteps, 6, alpha, imagesAtOnce, stage, x + 50, y, 3).withColor(color));
		return 1;
	}
}
