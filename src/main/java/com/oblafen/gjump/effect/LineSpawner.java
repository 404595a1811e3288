/*
 * Sweeps a whole line of MovingBlocks across the stage in one tick, then returns 1. Sides 0 and 1
 * queue one block per column at the spawner's y; sides 2 and 3 queue one per row at its x. Each
 * block travels in that side's direction.
 */
package com.oblafen.gjump.effect;

import java.util.Random;

public final class LineSpawner extends Entity {
	
	Random random = new Random();
	int alpha = 50;
	int duration = 3;
	int side;
	int imagesAtOnce;
	boolean reverse;

	public LineSpawner(Stage s, int x, int y, int side) {
		super(s, x, y);
		this.side = side;
		imagesAtOnce = 4;
		reverse = false;
	}
	
	@Override
	public final int tick() {
		super.tick();
		// A spawner already at the edge its side heads toward queues nothing and is removed.
		if ((side == 0 && y <= stage.top)
			|| (side == 1 && y >= stage.top + stage.height)
			|| (side == 2 && x <= stage.left)
			|| (side == 3 && x >= stage.left + stage.width)) {
			return 1;
		}
		// The span is covered inclusively in 50-pixel steps, e.g. width 300 gives 7 blocks.
		for (int i = (side == 0 || side == 1 ? stage.left : stage.top); i <= (side == 0 || side == 1 ? stage.left + stage.width : stage.top + stage.height); i += 50) {
			switch (side) {
				case 0: {
					// With reverse set, blocks start from the far edge instead of the spawner's
					// position; the constructor leaves reverse false.
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, i, reverse ? stage.top + stage.height : y, side).withColor(color));
					break;
				}
				case 1: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, i, reverse ? stage.top : y, side).withColor(color));
					break;
				}
				case 2: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, reverse ? stage.left + stage.width : x, i, side).withColor(color));
					break;
				}
				case 3: {
					stage.addPending(new MovingBlock(-1, duration, alpha, imagesAtOnce, stage, reverse ? stage.left : x, i, side).withColor(color));
					break;
				}
			}
		}
		return 1;
	}
}
