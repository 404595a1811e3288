/*
 * Drops tetromino-shaped groups of background cells from one edge of the bDisp area. Each chosen
 * block becomes one BckgEff_RainDrop per filled cell, and every drop is handed the same direction,
 * lifetime, intensity and color. The direction is either fixed or, with DIR_GRAVITY, taken from
 * Terrain.globalGravity each time a block spawns. Blocks accumulate at a fractional rate but are
 * released only on some frames, and stop() ends the effect on the next update.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.Global;
import com.oblafen.gjump.game.Terrain;

import java.util.Random;

public class BckgEff_Tetris extends BckgEff {
	public static final int DIR_GRAVITY = -1, DIR_UP = 0, DIR_DOWN = 1,
			DIR_LEFT = 2, DIR_RIGHT = 3;

	float blocksPerActFrame = 0;
	boolean stopped = false;
	Random r = new Random();
	int minIntensity, maxIntensity;
	int minRectDuration, maxRectDuration;
	float blocksPerFrame;
	int dir, imagesAtOnce;

	/**
	 * Each entry is a row-major grid indexed [y][x]; a block's width comes from its first row and
	 * its height from its row count.
	 */
	private static final boolean T = true, O = false;
	private static final boolean[][][] blocks = {
		// T_0
		{
			{ T, O },
			{ T, T },
			{ O, T }
		},
		// T_1
		{
			{ O, T },
			{ T, T },
			{ T, O }
		},
		// T_2
		{
			{ O, T, T },
			{ T, T, O }
		},
		// T_3
		{
			{ T, T, O },
			{ O, T, T }
		},
		// T_4
		{
			{ T, T },
			{ T, O },
			{ T, O }	
		},
		// T_5
		{
			{ T, O },
			{ T, O },
			{ T, T }	
		},
		// T_6
		{
			{ O, T },
			{ O, T },
			{ T, T }	
		},
		// T_7
		{
			{ T, T },
			{ O, T },
			{ O, T }	
		},
		// J_0
		{
			{ O, O, T },
			{ T, T, T },
		},
		// J_1
		{
			{ T, O, O },
			{ T, T, T },
		},
		// J_2
		{
			{ T, T, T },
			{ T, O, O },
		},
		// J_3
		{
			{ T, T, T },
			{ O, O, T },
		},
		// L_0
		{
			{ O, T, O },
			{ T, T, T },
		},
		// L_1
		{
			{ T, T, T },
			{ O, T, O },
		},
		// L_2
		{
			{ T, O },
			{ T, T },
			{ T, O },
		},
		// L_3
		{
			{ O, T },
			{ T, T },
			{ O, T },
		},
		// I
		{
			{ T },
			{ T },
			{ T },
			{ T }
		}, 
		// _
		{
			{ T, T, T, T } 
		}, 
		// O
		{
			{ T, T },
			{ T, T },
		}
	};

	public BckgEff_Tetris(int minIntensity, int maxIntensity,
			int minRectDuration, int maxRectDuration, float rectsPerFrame,
			int imagesAtOnce, BckgDisp bDisp, int pX, int pY, int dir) {
		super(bDisp, pX, pY);

		this.minIntensity = Math.min(minIntensity, maxIntensity);
		this.maxIntensity = Math.max(minIntensity, maxIntensity);
		this.minRectDuration = Math.min(minRectDuration, maxRectDuration);
		this.maxRectDuration = Math.max(minRectDuration, maxRectDuration);
		this.blocksPerFrame = rectsPerFrame;
		this.dir = dir;
		this.imagesAtOnce = imagesAtOnce;
	}

	public void stop() {
		stopped = true;
	}

	public int update() {

		super.update();

		blocksPerActFrame += blocksPerFrame;

		// The accumulator grows every frame, but blocks are emitted only when actStep is a
		// multiple of minRectDuration, so they appear in bursts. With 0.5 per frame and
		// minRectDuration 6, about 3 units have piled up by each emitting frame.
		if (actStep % minRectDuration == 0) {
			while (blocksPerActFrame > 1) {
				generateBlock();
				blocksPerActFrame--;
			}
		}

		return stopped ? UPDATE_DEAD : UPDATE_NOTHING;
	}

	private void generateBlock() {
		int tempDir = dir;
		// The axis with the larger gravity magnitude wins, and ties go to the vertical axis. For
		// gravity (0.3, -0.5), the vertical part is larger and negative, so the block uses DIR_UP.
		if (dir == DIR_GRAVITY) {
			if (Math.abs(Terrain.globalGravity[0]) > Math.abs(Terrain.globalGravity[1])) {
				if (Terrain.globalGravity[0] > 0) {
					tempDir = DIR_RIGHT;
				}
				else {
					tempDir = DIR_LEFT;
				}
			}
			else {
				if (Terrain.globalGravity[1] > 0) {
					tempDir = DIR_DOWN;
				}
				else {
					tempDir = DIR_UP;
				}
			}
		}
		int rectDur;

		// Equal bounds bypass nextInt because it throws on 0; otherwise the values lie in [min,
		// max).
		if (maxRectDuration == minRectDuration) {
			rectDur = maxRectDuration;
		} else {
			rectDur = r.nextInt(maxRectDuration - minRectDuration)
					+ minRectDuration;
		}
		int intens;
		if (maxIntensity == minIntensity) {
			intens = maxIntensity;
		} else {
			intens = r.nextInt(maxIntensity - minIntensity) + minIntensity;
		}

		int blockX = 0, blockY = 0;

		boolean[][] block = blocks[Global.randomInt(
				blocks.length, false)];
		int blockW = block[0].length, blockH = block.length;
		
		// Blocks start at the edge opposite their direction: DIR_DOWN at the top, DIR_UP at the
		// bottom, DIR_RIGHT at the left and DIR_LEFT at the right. On the free axis, the random
		// range is shortened by (size - 1) * GRID_SPACING so the block's last column or row stays
		// inside the area.
		switch (tempDir) {
		case DIR_UP:
			blockX = bDisp.luX
					+ r.nextInt(bDisp.width - (blockW - 1) * BckgDisp.GRID_SPACING);
			blockY = bDisp.luY + bDisp.height - (blockH - 1) * BckgDisp.GRID_SPACING;
			break;
		case DIR_DOWN:
			blockX = bDisp.luX
					+ r.nextInt(bDisp.width - (blockW - 1) * BckgDisp.GRID_SPACING);
			blockY = bDisp.luY;
			break;
		case DIR_LEFT:
			blockX = bDisp.luX + bDisp.width - (blockW - 1) * BckgDisp.GRID_SPACING;
			blockY = bDisp.luY
					+ r.nextInt(bDisp.height - (blockH - 1) * BckgDisp.GRID_SPACING);
			break;
		case DIR_RIGHT:
			blockX = bDisp.luX;
			blockY = bDisp.luY
					+ r.nextInt(bDisp.height - (blockH - 1) * BckgDisp.GRID_SPACING);
			break;
		}
		
		// Each filled cell becomes a drop offset by its grid position times GRID_SPACING. Peaks at
		// 0 and rectDur are passed through setPeaks.
		for (int y = 0; y < blockH; ++y) {
			for (int x = 0; x < blockW; ++x) {
				if (block[y][x]) {
					bDisp.addBckgEff(new BckgEff_RainDrop(-1,
							rectDur, intens, imagesAtOnce, bDisp, blockX + x * BckgDisp.GRID_SPACING, blockY
									+ y * BckgDisp.GRID_SPACING, tempDir).setPeaks(0, rectDur)
							.setColor(color));
				}
			}
		}
	}
}
