package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

public final class Trajectory {
	static int animationOffset = 0;
	
	static final double basePull = GameConfig.localGravity;
	
	int rings = 5;
	
	int range;
	int[] anchor = new int[2];
	
	private double pull = basePull;
	int glow = 0;
	
	public static void advanceAnimation() {
		// Cycles through 0, 5, ..., 95 and is shared by every trajectory.
		animationOffset = (animationOffset + 5) % 100;
	}
	
	public final void setPull(int value) {
		pull = basePull * value;
	}
	
	public final void place(int posX, int posY, boolean attract) {
		anchor[0] = posX;
		anchor[1] = posY;
		this.range = attract ? 150 : -150;
		// A range of 150 gives 3 rings. Only the sign of range is taken from the caller.
		rings = Math.abs(range) / 50;
	}
	
	/**
	 * When axis is true the anchor's y is mirrored, otherwise its x.
	 */
	public final void reflect(int axisCoord, boolean axis) {
        if(axis) {
        	anchor[1] = 2*axisCoord - anchor[1];
        } else {
        	anchor[0] = 2*axisCoord - anchor[0];
        }
	}
	
	public final void applyTension(double[] ballPos, double[] force) {
        double distToBall = GameUtils.hypot(ballPos[0] - anchor[0], ballPos[1] - anchor[1]);
		if (distToBall < Math.abs(range)) {
			double[] result = {anchor[0] - ballPos[0], anchor[1] - ballPos[1]};
			// Magnitude is pull - pull*dist/range². With range 150 and dist 75 that is
			// pull*(1-75/22500).
			GameUtils.setLength(result, pull + (-pull/(range*range)) * distToBall);
			
			// Positive range pulls the ball toward the anchor, and negative range pushes it away.
			force[0] += result[0] * (range > 0 ? +1 : -1);
			force[1] += result[1] * (range > 0 ? +1 : -1);
		}
	}
	
	public final void setRange(int value) {
		range = value;
		rings = Math.abs(range) / 50;
	}
	
	public final void draw(CanvasRenderer c) {
		
		// Needs |range| >= 50, because otherwise rings is 0 and this divides by zero.
		int step = Math.abs(range) / rings;
		float coeff = step / 100f;
		
		if (LevelController.phase == 0) {
			// Glow reaches 50 with the ball at the anchor and 0 at distance |range|. It only rises
			// here and fades by 2 per draw.
			glow = (int)Math.max(glow, 50d - 50d*GameUtils.hypot(BallController.position[0] - anchor[0], BallController.position[1] - anchor[1]) / Math.abs(range));
		}
		
		for (int i=0 ; i<rings ; i++) {
			
			if (range > 0) {
				
				// m is the ring radius as a percent of range. Using 100-animationOffset makes
				// rings shrink inward, while the negative branch grows them outward.
				int m = (step*i + (int)((100 - animationOffset) * coeff)) * 100 / range;
				c.setColorAlpha((int)((100 - m)*(0.4f+glow/65f)), 2535679);
				c.drawCircleStroke(anchor[0], anchor[1], range * m / 100f, 2.5f*(3f+glow/25f));
				
				if (glow > 20) {
					c.setColorAlpha((int)((100 - m)*(0.2f+glow/130f)), GameUtils.lighten(2535679));
					c.drawCircleStroke(anchor[0], anchor[1], m * range / 100f, 2.5f*(1f+(glow-20)/20f));
				}
				
			} else {
				
				int m = (step*i + (int)(animationOffset * coeff)) * 100 / Math.abs(range);
				c.setColorAlpha((int)((100 - m)*(0.4f+glow/65f)), 2535679);
				c.drawCircleStroke(anchor[0], anchor[1], Math.abs(range) * m / 100f, 2.5f*(3f+glow/25f));
				
				if (glow > 20) {
					c.setColorAlpha((int)((100 - m)*(0.2f+glow/130f)), GameUtils.lighten(2535679));
					c.drawCircleStroke(anchor[0], anchor[1], m * Math.abs(range) / 100f, 2.5f*(1f+(glow-20)/20f));
				}
				
			}
		}
		
		if (glow > 0)  glow -= 2;
		
	}
}
