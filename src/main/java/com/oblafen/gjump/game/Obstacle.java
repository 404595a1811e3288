package com.oblafen.gjump.game;

public class Obstacle
{
	int[] center = new int[2];
	int radius;

	public final void setCenter(int x, int y) {
		this.center[0] = x;
		this.center[1] = y;
	}

	/**
	 * Reflects the center across the line at coordinate coord: the new value is 2*coord minus the
	 * old, so center 30 mirrored around 100 becomes 170. aroundY picks the y coordinate, otherwise x.
	 */
	public void mirror(int coord, boolean aroundY) {
		if (aroundY)
			this.center[1] = (coord << 1) - this.center[1];
		else
			this.center[0] = (coord << 1) - this.center[0];
	}

	public boolean interact(double[] position, double[] velocity, double collisionCoeff) {
		// Cheap per-axis box test first, so the hypot below only runs for nearby positions.
		if (Math.abs(this.center[0] - position[0]) <= (this.radius + collisionCoeff) * 2.0D) {
			if (Math.abs(this.center[1] - position[1]) <= (this.radius + collisionCoeff) * 2.0D) {
				// The final hit distance is radius plus 1.2 times collisionCoeff, tighter than the
				// box above.
				if (GameUtils.hypot(this.center[0] - position[0], this.center[1] - position[1]) <= 6.0D * collisionCoeff / 5.0D + this.radius) {
					onHit();
					return true;
				}
			}
		}

		return false;
	}

	public void onHit() {
	}
}
