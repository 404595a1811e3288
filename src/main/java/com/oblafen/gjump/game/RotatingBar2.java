/*
 * Models a pair of bars that act as linked one-way portals: a ball crossing one bar is moved to
 * the other and sent on at the same speed, turned by the difference of the bar angles. Each bar is
 * a pivot plus an angle, and the angle setters cache a unit direction vector that draw and
 * interact reuse. mirror flips pivots and angles through the same setters, so the cached vectors
 * stay in step.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

/** Rectangles orientated by 2 angles that pivot around 2 different points */
public final class RotatingBar2 extends Obstacle {
	/** An array of the colors to be used in the game */
	static final int[] colors = GameConfig.colorPalette;

	/** The position where the following bar pivots */
	int[] secondPivot = new int[2];
	/** Angle the first bar has, and the angle the second bar has, from 0-360 */
	int[/* 2 */] angles = new int[2];
	/** This is cached when angles[0] changes so that the vector only needs to be calculated once */
	double[/* 2 */] firstDirection = new double[2];
	/** Same as {@link firstDirection} */
	double[/* 2 */] secondDirection = new double[2];

	/** The drawing color */
	int color;

	/**
	 * The first pivot goes into the inherited center and the second into secondPivot; radius 40 is
	 * the half-length of each bar, used for drawing and as the hit range.
	 */
	public RotatingBar2(int x, int y, int angle1, int x2, int y2, int angle2, int colorIndex) {
		setCenter(x, y);
		secondPivot[0] = x2;
		secondPivot[1] = y2;
		radius = 40;
		setFirstAngle(angle1);
		setSecondAngle(angle2);
		// The palette index wraps with %, so any non-negative color index is accepted; a negative
		// one gives a negative index and throws.
		this.color = GameConfig.colorPalette[colorIndex % colors.length];
	}

	/**
	 * The direction is (cos a, -sin a) with a in degrees, so 90 gives (0, -1); any int angle
	 * works, since only its cosine and sine are kept.
	 */
	private void setFirstAngle(int angle1) {
		angles[0] = angle1;
		firstDirection[0] = Math.cos(angles[0] * Math.PI / 180);
		firstDirection[1] = -Math.sin(angles[0] * Math.PI / 180);
	}

	private void setSecondAngle(int angle2) {
		angles[1] = angle2;
		secondDirection[0] = Math.cos(angles[1] * Math.PI / 180);
		secondDirection[1] = -Math.sin(angles[1] * Math.PI / 180);
	}

	@Override
	public final void mirror(int mirrorLine, boolean isTurned) {
		// A turned mirror reflects y: each pivot y becomes 2*mirrorLine - y and each angle a
		// becomes 360 - a, negating the direction's y part. Example: mirrorLine 100 maps y 30 to
		// 170, angle 45 to 315.
		if (isTurned) {
			center[1] = (mirrorLine << 1) - center[1];
			secondPivot[1] = (mirrorLine << 1) - secondPivot[1];
			setFirstAngle(360 - angles[0]);
			setSecondAngle(360 - angles[1]);
		} else {
			// Otherwise x is reflected and a becomes (540 - a) % 360, which negates the
			// direction's x part. Example: 30 gives 150, 200 gives 340.
			center[0] = (mirrorLine << 1) - center[0];
			secondPivot[0] = (mirrorLine << 1) - secondPivot[0];
			setFirstAngle((540 - angles[0]) % 360);
			setSecondAngle((540 - angles[1]) % 360);
		}
	}

	public final void draw(CanvasRenderer g) {
		// draw bar 1
		g.setColor(color);
		g.drawTrail(	(float) (center[0] - 5 * firstDirection[0] - radius * firstDirection[1]),
									(float) (center[1] - 5 * firstDirection[1] + radius * firstDirection[0]),
									(float) (center[0] - 5 * firstDirection[0] + radius * firstDirection[1]),
									(float) (center[1] - 5 * firstDirection[1] - radius * firstDirection[0]));
		g.drawTrail(	(float) (center[0] + 5 * firstDirection[0] - radius * firstDirection[1]),
									(float) (center[1] + 5 * firstDirection[1] + radius * firstDirection[0]),
									(float) (center[0] - 5 * firstDirection[0] - radius * firstDirection[1]),
									(float) (center[1] - 5 * firstDirection[1] + radius * firstDirection[0]));
		g.drawTrail(	(float) (center[0] - 5 * firstDirection[0] + radius * firstDirection[1]),
									(float) (center[1] - 5 * firstDirection[1] - radius * firstDirection[0]),
									(float) (center[0] + 5 * firstDirection[0] + radius * firstDirection[1]),
									(float) (center[1] + 5 * firstDirection[1] - radius * firstDirection[0]));
		// draw the axis
		g.drawTrail(	(float) (center[0] - radius * firstDirection[1]), (float) (center[1] + radius * firstDirection[0]),
									(float) (center[0] + radius * firstDirection[1]), (float) (center[1] - radius * firstDirection[0]));
		g.setColor(color);
		// draw bar 2
		g.drawTrail(	(float) (secondPivot[0] - 5 * secondDirection[0] - radius * secondDirection[1]),
									(float) (secondPivot[1] - 5 * secondDirection[1] + radius * secondDirection[0]),
									(float) (secondPivot[0] - 5 * secondDirection[0] + radius * secondDirection[1]),
									(float) (secondPivot[1] - 5 * secondDirection[1] - radius * secondDirection[0]));
		g.drawTrail(	(float) (secondPivot[0] + 5 * secondDirection[0] - radius * secondDirection[1]),
									(float) (secondPivot[1] + 5 * secondDirection[1] + radius * secondDirection[0]),
									(float) (secondPivot[0] - 5 * secondDirection[0] - radius * secondDirection[1]),
									(float) (secondPivot[1] - 5 * secondDirection[1] + radius * secondDirection[0]));
		g.drawTrail(	(float) (secondPivot[0] - 5 * secondDirection[0] + radius * secondDirection[1]),
									(float) (secondPivot[1] - 5 * secondDirection[1] - radius * secondDirection[0]),
									(float) (secondPivot[0] + 5 * secondDirection[0] + radius * secondDirection[1]),
									(float) (secondPivot[1] + 5 * secondDirection[1] - radius * secondDirection[0]));
		// draw the axis
		g.drawTrail(	(float) (secondPivot[0] - radius * secondDirection[1]), (float) (secondPivot[1] + radius * secondDirection[0]),
									(float) (secondPivot[0] + radius * secondDirection[1]), (float) (secondPivot[1] - radius * secondDirection[0]));
	}

	/**
	 * Bar 2 is tested only when bar 1 did not hit, so one call moves the ball through at most one
	 * bar; ballpos and oldBallvel are changed in place on a hit.
	 */
	@Override
	public final boolean interact(double[/* 2 */] ballpos, double[/* 2 */] oldBallvel, double ballradius) {
		boolean hit1 = false, hit2 = false;
		double angle;
		double[] ballnewpos = new double[] { ballpos[0] + oldBallvel[0], ballpos[1] + oldBallvel[1] };
		// bar 1
		double[] axis = new double[] { center[0] + firstDirection[0], center[1] + firstDirection[1] };
		double[] normal = new double[] { center[0] - firstDirection[1], center[1] + firstDirection[0] };
		// Only a ball on the side the direction points to can enter; its step to ballnewpos must
		// cross the bar's line within radius + ballradius of the pivot.
		if (GameUtils.orientation(ballpos, center, normal) == GameUtils.orientation(axis, center, normal)) {
			hit1 = GameUtils.orientation(ballpos, center, normal) != GameUtils.orientation(ballnewpos, center, normal)
							&& GameUtils.hypot(center[0] - ballpos[0], center[1] - ballpos[1]) < (radius + ballradius);
			// r1 is the ball's signed offset from the line through the pivot along the direction,
			// i.e. how far along the bar it crosses.
			double r1 = GameUtils.signedDistance(ballpos, center, axis);
			hit1 &= Math.abs(r1) < (radius + ballradius / 2);
			if (hit1) {
				double oldvel = Math.sqrt(oldBallvel[0] * oldBallvel[0] + oldBallvel[1] * oldBallvel[1]);
				// The new heading is the old one reversed plus angles[1] - angles[0]. Example:
				// angles 0 and 90, velocity (-2, 0) has heading 180, so angle is 450 and the
				// velocity becomes (0, -2), same speed along bar 2's direction.
				angle = Math.atan2(-oldBallvel[1], oldBallvel[0]) * 180 / Math.PI + 180 + angles[1] - angles[0];
				oldBallvel[0] = Math.cos(angle * Math.PI / 180) * oldvel;
				oldBallvel[1] = -oldvel * Math.sin(angle * Math.PI / 180);

				// The ball reappears at the second pivot shifted along bar 2 by half of r1, plus a
				// tenth of the new velocity so it starts just off the bar.
				ballpos[0] = secondPivot[0] + secondDirection[1] * (r1 / 2) + oldBallvel[0] / 10;
				ballpos[1] = secondPivot[1] - secondDirection[0] * (r1 / 2) + oldBallvel[1] / 10;
			}
		}
		// Same test with pivots, directions and angles swapped, sending the ball from bar 2 to bar
		// 1.
		if (!hit1) {
			// bar 2
			axis = new double[] { secondPivot[0] + secondDirection[0], secondPivot[1] + secondDirection[1] };
			normal = new double[] { secondPivot[0] - secondDirection[1], secondPivot[1] + secondDirection[0] };
			if (	GameUtils.orientation(ballpos, secondPivot, normal) == GameUtils.orientation(axis, secondPivot, normal)) {
				hit2 = GameUtils.orientation(ballpos, secondPivot, normal) != GameUtils.orientation(ballnewpos, secondPivot, normal)
								&& GameUtils.hypot(secondPivot[0] - ballpos[0], secondPivot[1] - ballpos[1]) < (radius + ballradius);
				double r2 = GameUtils.signedDistance(ballpos, secondPivot, axis);
				hit2 &= Math.abs(r2) < (radius + ballradius / 2);
				if (hit2) {
					double oldvel = Math.sqrt(oldBallvel[0] * oldBallvel[0] + oldBallvel[1] * oldBallvel[1]);
					angle = Math.atan2(-oldBallvel[1], oldBallvel[0]) * 180 / Math.PI + 180 + angles[0] - angles[1];
					oldBallvel[0] = Math.cos(angle * Math.PI / 180) * oldvel;
					oldBallvel[1] = -oldvel * Math.sin(angle * Math.PI / 180);
					ballpos[0] = center[0] + firstDirection[1] * (r2 / 2) + oldBallvel[0] / 10;
					ballpos[1] = center[1] - r2 * firstDirection[0] / 2 + oldBallvel[1] / 10;
				}
			}
		}
		return hit1 || hit2;
	}
}
