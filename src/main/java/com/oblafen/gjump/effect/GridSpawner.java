package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;

public final class GridSpawner extends Entity {
	
	int rounds = 0;
	int radius = 10;
	int life = 6;
	int maxAlpha = 50;
	int size;
	boolean[][] filled;
	
	float phase;
	float ratio;
	
	public GridSpawner(Stage s, int x, int y) {
		super(s, x, y);
		lifetime = 20;
		// Square of side 2*radius+1 centred on the spawn point; radius 10 gives 21.
		size = (radius << 1) + 1;
		filled = new boolean[size][size];
		// cells outside the circle are marked as already done
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (GameUtils.hypot(j - radius, i - radius) > radius) {
					filled[i][j] = true;
				}
			}
		}
		rounds = radius;
		
		phase = 0.5f;
		ratio = 0.5f;
	}
	
	@Override
	public final int tick() {
		int r = super.tick();
		// Acts every life/3 ticks (2 here) and stops once rounds drops below 0; life under 3
		// would divide by zero.
		if (age % (life / 3) != 0 || rounds < 0) {
			return r;
		}
		else {
			// Outer rings start dim and inner ones brighten: with maxAlpha 50 and radius 10, round 10
			// gives alpha 0 and round 0 gives 50.
			int alpha = maxAlpha - (maxAlpha / (radius + 1)) * rounds;
			for (int i = radius - rounds; i <= radius + rounds; i++) {
				for (int j = radius - rounds; j <= radius + rounds; j++) {
					int rx = j - radius;
					int ry = i - radius;
					// Fills the ring from radius rounds-1 outward and marks each cell, so no cell
					// spawns twice.
					if (!filled[i][j] && GameUtils.hypot(rx, ry) >= rounds - 1) {
						stage.spawnAt(rx * 50 + x, ry * 50 + y, color, alpha, life, (int) (life * ratio));
						filled[i][j] = true;
					}
				}
			}
			--rounds;
			return r;
		}
	}
}
