package com.oblafen.gjump.effect;

public final class MovingBlock extends Entity {
	
	int side;
	int steps = 0;
	int spare = 0;
	int fade = 0;
	int alpha;
	int left;
	int top;
	int right;
	int bottom;
	int maxSteps;
	int duration;
	int imagesAtOnce;
	
	public MovingBlock(int steps, int duration, int alpha, int imagesAtOnce, Stage s, int x, int y, int side) {
		super(s, x, y);
		this.alpha = alpha;
		maxSteps = steps;
		this.duration = duration;
		this.imagesAtOnce = imagesAtOnce;
		left = s.left;
		top = s.top;
		right = s.left + s.width;
		bottom = s.top + s.height;
		// with no step limit, run until the edge of the stage
		if (steps == -1) {
			switch(side) {
				case 0: {
					steps = (this.y - s.top) / 50;
					break;
				}
				case 1: {
					steps = (s.top + s.height - this.y) / 50;
					break;
				}
				case 2: {
					steps = (this.x - s.left) / 50;
					break;
				}
				case 3: {
					steps = (s.left + s.width - this.x) / 50;
					break;
				}
			}
		}
		// Clamped so duration/imagesAtOnce is at least 1, keeping the modulo in tick from dividing by
		// zero.
		if (this.duration < imagesAtOnce)
			this.duration = imagesAtOnce;
		// Integer maths: duration 6 and imagesAtOnce 4 give 1 tick per step, so 5 steps live 5 ticks.
		lifetime = this.duration / imagesAtOnce * steps;
		this.side = side;
	}
	
	@Override
	public final int tick() {
		int r = super.tick();
		// Moves one cell every duration/imagesAtOnce ticks and stops after maxSteps when it is set.
		if (age % (duration / imagesAtOnce) != 0 || maxSteps != -1 && steps > maxSteps) {
			return r;
		}
		else {
			// With a step limit, alpha falls each step; alpha 70 with 10 steps drops by 6 per step.
			int stepAlpha = maxSteps == -1 ? alpha : alpha - (alpha / (maxSteps + 1)) * steps;
			int xx = x;
			int yy = y;
			switch (side) {
				case 0: {
					yy -= 50 * steps;
					break;
				}
				case 1: {
					yy += 50 * steps;
					break;
				}
				case 2: {
					xx -= 50 * steps;
					break;
				}
				case 3: {
					xx += 50 * steps;
					break;
				}
			}
			stage.spawnAt(xx, yy, color, stepAlpha, duration, fade);
			++steps;
			return r;
		}
	}
}
