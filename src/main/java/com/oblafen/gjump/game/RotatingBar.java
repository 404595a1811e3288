/*
 * A circular booster that draws chevrons marching along a fixed direction and adds a constant push
 * to the ball's velocity while the ball overlaps it. The static phase, stepped by advancePhase,
 * slides the chevrons for every bar at once. draw reads BallController.position to brighten the
 * bar as the ball nears.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

public final class RotatingBar extends Obstacle
{
	static final double BOOST = GameConfig.arrowBoost;
	static int phase = 0;
	double[] direction;
	int glow;
	int angle;

	public RotatingBar(int x, int y, int startAngle) {
		this.glow = 0;
		this.direction = new double[2];
		setCenter(x, y);
		this.radius = 40;
		this.angle = startAngle;
		// Converts degrees to radians; y is negated, so 90 degrees gives direction (0, -1).
		this.direction[0] = Math.cos(this.angle * 0.017453292519943295D);
		this.direction[1] = -Math.sin(this.angle * 0.017453292519943295D);
	}

	public static void advancePhase() {
		// phase takes even values 0..18, within one 20-unit chevron spacing, so after ten calls
		// the chevrons have moved one full spacing and the pattern repeats.
		phase = (phase + 2) % 20;
	}

	public final void draw(CanvasRenderer canvas)
	{
		if (GameUtils.hypot(BallController.position[0] - this.center[0], BallController.position[1] - this.center[1]) < this.radius + 40) {
			// Rises by 7 per draw while the ball is near and falls by 1 at the end of draw, a net
			// +6, capped at 50.
			this.glow = Math.min(50, this.glow + 7);
		}
		for (int i = -4; i <= 0; i++)
		{
			int d = i * 20 + phase;
			double x = this.center[0] + this.direction[0] * d;
			double y = this.center[1] + this.direction[1] * d;
			// Alpha peaks at d = -30: with glow 0 it is 100 * 0.4 = 40, and at d = -80 it is 0.
			canvas.setColorAlpha((int)((100 - (Math.abs(d + 30) << 1)) * (0.4F + this.glow / 60.0F)),
					5618687);
			// Each pass draws a V: two thick lines from points offset sideways by radius meet at a
			// tip that lies radius ahead along direction.
			canvas.drawThickLine((float)(x - this.direction[1] * this.radius), (float)(y + this.direction[0] * this.radius),
					(float)(x + this.direction[0] * this.radius), (float)(y + this.direction[1] * this.radius), 5.0F);
			canvas.drawThickLine((float)(x + this.direction[1] * this.radius), (float)(y - this.direction[0] * this.radius),
					(float)(x + this.direction[0] * this.radius), (float)(y + this.direction[1] * this.radius), 5.0F);
		}
		if (this.glow > 0)
			this.glow -= 1;
	}

	@Override
	public final boolean interact(double[] position, double[] velocity, double collisionCoeff) {
		// A touch adds BOOST along the bar's direction on every frame the ball stays inside, so
		// the push accumulates.
		if (GameUtils.hypot(position[0] - this.center[0], position[1] - this.center[1]) <= this.radius + collisionCoeff * 2.0D)
		{
			velocity[0] += this.direction[0] * BOOST;
			velocity[1] += this.direction[1] * BOOST;

			return true;
		}

		return false;
	}
}
