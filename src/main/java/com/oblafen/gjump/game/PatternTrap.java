/*
 * Draws and resolves one circular trap whose look is chosen by kind. The kind indexes the parallel
 * colors and shapeCodes tables for an animated ring. For every kind except 7 and 8, it also
 * indexes the patterns table for a dot grid inside the ring. The ring animates from the static
 * angle, which advanceAngle steps for all traps at once, so draw reads a shared clock. Collision
 * uses Obstacle's distance test unchanged, and when that test reports a hit, onHit spawns a
 * particle burst at the center and plays a sound chosen from kind.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.utils.CanvasRenderer;

public final class PatternTrap extends Obstacle
{
	/**
	 * Indexed by kind. This table and shapeCodes each have nine entries, so kind must stay within
	 * 0..8 or draw and onHit throw ArrayIndexOutOfBoundsException.
	 */
	static final int[] colors = {
			16729088, 16746496, 16746496, 16746496, 16746496, 16711680 ,65280,
			GameUtils.lighten(10608127), GameUtils.lighten(10608127) };
	/**
	 * Selects which switch branch in draw renders the ring for each kind; kinds 7 and 8 map to 10
	 * and 11, the sliding-segment branches.
	 */
	static final int[] shapeCodes = { 6, -2, 2, -3, 3, -1, 1, 10, 11 };
	// 5x5 dot grids drawn inside the trap, one per kind
	static final boolean[][][] patterns =
	{
			{
					{ false, false, true, false, false },
					{ false, true, false, true, false },
					{ true, false, false, false, true },
					{ false, true, false, true, false },
					{ false, false, true, false, false } },
			{
					{ false, false, false, false, false },
					{ false, false, true, false, false },
					{ false, true, false, true, false },
					{ true, false, false, false, true },
					{ false, false, false, false, false } },
			{
					{ false, false, false, false, false },
					{ true, false, false, false, true },
					{ false, true, false, true, false },
					{ false, false, true, false, false },
					{ false, false, false, false, false } },
			{
					{ false, false, false, true, false },
					{ false, false, true, false, false },
					{ false, true, false, false, false },
					{ false, false, true, false, false },
					{ false, false, false, true, false } },
			{
					{ false, true, false, false, false },
					{ false, false, true, false, false },
					{ false, false, false, true, false },
					{ false, false, true, false, false },
					{ false, true, false, false, false } },
			{
					{ false, false, false, false, false },
					{ false, true, false, true, false },
					{ false, false, true, false, false },
					{ false, true, false, true, false },
					{ false, false, false, false, false } },
			{
					{ false, false, true, false, false },
					{ false, false, true, false, false },
					{ true, true, false, true, true },
					{ false, false, true, false, false },
					{ false, false, true, false, false } },
			{
					{ false, false, true, false, false },
					{ false, false, true, false, false },
					{ false, false, true, false, false },
					{ false, false, true, false, false },
					{ false, false, true, false, false } },
			{
					{ false, false, false, false, false },
					{ false, false, false, false, false },
					{ true, true, true, true, true },
					{ false, false, false, false, false },
					{ false, false, false, false, false } },
			{
					{ false, false, false, false, false },
					{ false, false, false, false, false },
					{ false, false, false, false, false },
					{ false, false, false, false, false },
					{ false, false, false, false, false } }
	};

	/**
	 * Shared by every trap and measured in degrees; it stays in 0..350 in steps of 10 because
	 * advanceAngle wraps it modulo 360.
	 */
	static int angle = 0;
	int kind;

	public PatternTrap(int x, int y) {
		setCenter(x, y);
		// Fixed at 40, so the ring drawn at radius + 2 sits two units outside the radius used by
		// the hit test.
		this.radius = 40;
	}


	public static void advanceAngle() {
		// Example: 350 becomes 360 % 360 = 0, so the animation loops every 36 calls.
		angle = (angle + 10) % 360;
	}
	public final int getKind() {
		return this.kind;
	}
	public final void setKind(int kind) {
		this.kind = kind;
	}
	public final void draw(CanvasRenderer canvas) {
		// Five passes run from i = 5 down to 1 and draw the same shape at alpha 100, 80, 60, 40
		// and 20. Each pass is shifted by 20 degrees or by one segment step, which leaves a fading
		// trail behind the moving part.
		for (int i = 5; i > 0; i--) {
			canvas.setColorAlpha(i * 20, colors[this.kind]);
			float k;
			switch (shapeCodes[this.kind])
			{
				// One start angle uses -angle with an extra -20 per pass and the other uses
				// +angle, so the two arcs turn in opposite directions as angle advances.
				case -3:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 180 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 180 + i * 20);
					break;
				case -2:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 90 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 90 + i * 20);
					break;
				// Both arcs use -angle and sit 180 degrees apart, so they turn together, opposite
				// to case 1, where both use +angle.
				case -1:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 180 - i * 20 - 20);
					break;
				case 1:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 180 + i * 20);
					break;
				case 2:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 90 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 90 + i * 20);
					break;
				case 3:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + i * 20);
					break;
				case 4:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 45 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 135 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 45 + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 135 + i * 20);
					break;
				case 5:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 45 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 45 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 45 + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 45 + i * 20);
					break;
				// Combines cases -1 and 1: one pair 180 degrees apart turns with -angle and the
				// other with +angle.
				case 6:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 180 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 180 + i * 20);
					break;
				case -6:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 90 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 90 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 90 + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 90 + i * 20);
					break;
				case -5:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle + 135 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 135 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle + 135 + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 135 + i * 20);
					break;
				case -4:
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 45 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, -angle - 135 - i * 20 - 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 45 + i * 20);
					canvas.drawArc(this.center[0], this.center[1], this.radius + 2, angle - 135 + i * 20);
					break;
				case 10:
					// k is five grid steps of 11.313708, so segments start 56.57 above and below
					// the center and travel inward.
					k = 56.568542F;

					// The step index (angle / 12 + i) % 10 cycles through 0..9. With angle 120 and
					// i = 3 it is (10 + 3) % 10 = 3, which places this segment from center - 22.63
					// to center - 11.31. The four segments form two columns 5.66 either side of
					// center and move toward the center from the top and the bottom.
					canvas.drawSegment(this.center[0] - 5.656854F,
							this.center[1] - k + (angle / 12 + i) % 10 * 11.313708F,
							this.center[0] - 5.656854F,
							this.center[1] - k + (angle / 12 + i) % 10 * 11.313708F + 11.313708F);

					canvas.drawSegment(this.center[0] - 5.656854F,
							this.center[1] + k - (angle / 12 + i) % 10 * 11.313708F,
							this.center[0] - 5.656854F,
							this.center[1] + k - (angle / 12 + i) % 10 * 11.313708F - 11.313708F);

					canvas.drawSegment(this.center[0] + 5.656854F,
							this.center[1] - k + (angle / 12 + i) % 10 * 11.313708F,
							this.center[0] + 5.656854F,
							this.center[1] - k + (angle / 12 + i) % 10 * 11.313708F + 11.313708F);

					canvas.drawSegment(this.center[0] + 5.656854F,
							this.center[1] + k - (angle / 12 + i) % 10 * 11.313708F,
							this.center[0] + 5.656854F,
							this.center[1] + k - (angle / 12 + i) % 10 * 11.313708F - 11.313708F);
					break;
				case 11:
					k = 56.568542F;

					// Same sliding segments as case 10 with x and y swapped: two rows 5.66 above
					// and below center, moving in from the left and the right.
					canvas.drawSegment(this.center[0] - k + (angle / 12 + i) % 10 * 11.313708F,
							this.center[1] - 5.656854F,
							this.center[0] - k + (angle / 12 + i) % 10 * 11.313708F + 11.313708F,
							this.center[1] - 5.656854F);

					canvas.drawSegment(this.center[0] + k - (angle / 12 + i) % 10 * 11.313708F,
							this.center[1] - 5.656854F,
							this.center[0] + k - (angle / 12 + i) % 10 * 11.313708F - 11.313708F,
							this.center[1] - 5.656854F);

					canvas.drawSegment(this.center[0] - k + (angle / 12 + i) % 10 * 11.313708F,
							this.center[1] + 5.656854F,
							this.center[0] - k + (angle / 12 + i) % 10 * 11.313708F + 11.313708F,
							this.center[1] + 5.656854F);

					canvas.drawSegment(this.center[0] + k - (angle / 12 + i) % 10 * 11.313708F,
							this.center[1] + 5.656854F,
							this.center[0] + k - (angle / 12 + i) % 10 * 11.313708F - 11.313708F,
							this.center[1] + 5.656854F);
				}
		}

		// Kinds 7 and 8 show only the sliding segments, with no dot grid.
		if ((this.kind != 7) && (this.kind != 8))
		{
			canvas.setColor(colors[this.kind]);
			// 28.28427 is 2.5 grid steps of 11.313708, which puts the first dot 2.5 steps left of
			// and above the center so the 5x5 grid is laid out around the trap.
			double startX = this.center[0] - 28.284270763397217;
			double startY = this.center[1] - 28.284270763397217;

			// Row i moves down and column j moves right; each true cell draws a square at its grid
			// position.
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 5; j++)
					if (patterns[this.kind][i][j])
						canvas.drawSquare((float)(startX + j * 11.313708F),
								(float)(startY + i * 11.313708F));
		}
	}

	/**
	 * The hit test is Obstacle's: a box check, then a distance within radius + 1.2 *
	 * collisionCoeff. A hit calls onHit before returning true.
	 */
	@Override
	public final boolean interact(double[] position, double[] velocity, double collisionCoeff)
	{
		return super.interact(position, velocity, collisionCoeff);
	}

	/**
	 * Runs on every interact call that detects contact, so a ball staying inside spawns a new
	 * burst and sound on each call.
	 */
	@Override
	public final void onHit()
	{
		if (this.kind == 7)
		{
			// Emits at the trap center with lifetime 75, using GameUtils.lightenQuarter of this
			// kind's color.
			ParticleManager.getInstance()
					.addEmitter(this.center[0], this.center[1], 1)
					.setLifetime(75)
					.setEmitRate(50.0F)
					.setColor(GameUtils.lightenQuarter(colors[this.kind]))
					.setSpeed(10.0F)
					.withoutCollision()
					.withRandomSpeed();
		}
		else if (this.kind == 8)
		{
			ParticleManager.getInstance()
					.addEmitter(this.center[0], this.center[1], 1)
					.setLifetime(75)
					.setEmitRate(50.0F)
					.setColor(GameUtils.lightenQuarter(colors[this.kind]))
					.setSpeed(10.0F)
					.withoutCollision()
					.withRandomSpeed();
		}
		else
		{
			ParticleManager.getInstance()
					.addEmitter(this.center[0], this.center[1], 1)
					.setLifetime(75)
					.setEmitRate(50.0F)
					.setColor(GameUtils.lightenQuarter(colors[this.kind]))
					.setSpeed(10.0F)
					.withoutCollision()
					.withRandomSpeed();
		}

		// The sound id is kind offset by 2000, so kind 3 plays 2003.
		SoundManager.getInstance().playSound(this.kind + 2000);
	}
}
