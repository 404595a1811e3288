package com.oblafen.gjump.effect;

public final class CrossSpawner extends Entity {

	int direction = -1;
	int radius = 8;
	int interval = 70;	
	int steps = 10;
	
	public CrossSpawner(Stage s, int x, int y) {
		super(s, x, y);
	}

	@Override
	public final int tick() {
		super.tick();
		stage.spawnAt(x, y, color, interval, radius, 0);
		stage.addPending(new MovingBlock(direction, 6, interval, steps, stage, x, y - 50, 0).withColor(color));
		stage.addPending(new MovingBlock(direction, 6, interval, steps, stage, x, y + 50, 1).withColor(color));
		stage.addPending(new MovingBlock(direction, 6, interval, steps, stage, x - 50, y, 2).withColor(color));
		stage.addPending(new MovingBlock(direction, 6, interval, steps, stage, x + 50, y, 3).withColor(color));
		return 1;
	}
}
