/*
 * Runs an effect layer on 50-pixel cells. Entities queued with addPending join the live list at
 * the next update, are ticked, and are dropped when tick returns 1. While ticking they call
 * spawnAt to add square sprites; each sprite ages once per update and is drawn with fade-in and
 * fade-out alpha. Expired sprites go into a shared pool of at most 25, which spawnAt reuses for
 * its neighbour squares.
 */
package com.oblafen.gjump.effect;

import java.util.Iterator;
import java.util.LinkedList;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

public final class Stage {

	public static final int defaultColor = GameConfig.colorLight;
	public static final int highlightColor = GameUtils.lightenThird(0x00ffff00);
	/**
	 * Shared by all stages: each new Entity copies it when built, and each Stage constructor
	 * resets it to defaultColor.
	 */
	public static int color = defaultColor;
	
	/**
	 * Static, so every Stage draws from the same pool of spent sprites.
	 */
	public static LinkedList recycled = new LinkedList();
	
	LinkedList sprites = new LinkedList();
	LinkedList entities = new LinkedList();
	/**
	 * Entities queued during update go here instead of into the list being iterated.
	 */
	LinkedList pending = new LinkedList();
	
	int left;
	int top;
	int width;
	int height;
	
	public int columns;
	public int rows;
	
	public Stage(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		color = Stage.defaultColor;
		columns = width / 50;
		rows = height / 50;
	}
	
	public final int columnAt(int x) {
		int column = -1;
		if (x >= left && x <= left + width + 50) {
			// Rounds to the nearest cell: with left 0, x 24 gives column 0 and x 25 gives column
			// 1. Up to one cell past the right edge is accepted; anything else gives -1.
			column = (x - (left - 25)) / 50;
		}
		return column;
	}
	
	public final int rowAt(int y) {
		int row = -1;
		if (y >= top && y <= top + height + 50) {
			row = (y - (top - 25)) / 50;
		}
		return row;
	}
	
	public final void update() {
		// Pending entities join before ticking, so ones queued last frame tick now and ones queued
		// during this loop wait until the next update.
		entities.addAll(pending);
		pending.clear();
		Iterator i = entities.iterator();
		while (i.hasNext()) {
			Entity e = (Entity) i.next();
			if (e.tick() == 1) {
				i.remove();
			}
		}
		i = sprites.iterator();
		while (i.hasNext()) {
			SpawnParams e = (SpawnParams) i.next();
			++e.age;
			if (e.age >= e.life) {
				i.remove();
				// Once the pool holds 25, further expired sprites are simply dropped.
				if (recycled.size() < 25) {
					recycled.add(e);
				}
			}
		}
	}
	
	public final void spawn(int x, int y, int color, int alpha, int life) {
		// Half the life is passed as the fade value, e.g. life 9 gives 4.
		spawnAt(x, y, color, alpha, life, life >> 1);
	}
	
	public final void spawnAt(int x, int y, int color, int alpha, int life, int fade) {
		int column = columnAt(x);
		int row = rowAt(y);
		if (column >= 0 && row >= 0 && column <= columns && row <= rows) {
			int cellX = left + column * 50;
			int cellY = top + row * 50;
			// The main square is always newly allocated; only the neighbour squares below reuse
			// pooled sprites.
			sprites.add(new SpawnParams(cellX, cellY, color, alpha, life, ShapePatterns.isEnabled(), fade));
			// spill half-strength squares into the neighbouring cells toward the exact point
			if (x > cellX) {
				// With left 0, x 60 snaps to the cell at 50 and, lying right of it, also adds a
				// half-alpha square at 100.
				sprites.add(recycled.isEmpty() ? new SpawnParams(cellX + 50, cellY, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade) : ((SpawnParams) recycled.poll()).reset(cellX + 50, cellY, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade));
			}
			else if (x < cellX) {
				sprites.add(recycled.isEmpty() ? new SpawnParams(cellX - 50, cellY, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade) : ((SpawnParams) recycled.poll()).reset(cellX - 50, cellY, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade));
			}
			if (y > cellY) {
				sprites.add(recycled.isEmpty() ? new SpawnParams(cellX, cellY + 50, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade) : ((SpawnParams) recycled.poll()).reset(cellX, cellY + 50, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade));
			}
			else if (y < cellY) {
				sprites.add(recycled.isEmpty() ? new SpawnParams(cellX, cellY - 50, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade) : ((SpawnParams) recycled.poll()).reset(cellX, cellY - 50, color, alpha >> 1, life, ShapePatterns.isEnabled(), fade));
			}
		}
	}

	/**
	 * Reflects the stage span about coordinate r, moving top when horizontal and left otherwise;
	 * e.g. left 0, width 300 and r 400 give left 500, spanning 500 to 800.
	 */
	public final void mirror(int r, boolean horizontal) {
		if (horizontal) {
			top = (r << 1) - (top + height);
		}
		else {
			left = (r << 1) - (left + width);
		}
	}
	
	public final void addPending(Entity e) {
		pending.add(e);
	}
	
	public final void draw(CanvasRenderer render) {
		for (Iterator i = sprites.iterator(); i.hasNext();) {
			SpawnParams e = (SpawnParams) i.next();
			int alpha = 0;
			// Alpha ramps up before fadeIn, holds, then falls linearly after fadeOut to reach 0 at
			// life; e.g. alpha 40, life 10, fadeOut 5 and age 8 give 40 - 40*3/5 = 16.
			if (e.age > e.fadeOut) {
				alpha = e.alpha - e.alpha * (e.age - e.fadeOut) / (e.life - e.fadeOut);
			}
			else if (e.age >= e.fadeIn) {
				alpha = e.alpha;
			}
			else {
				alpha = e.alpha - e.alpha * (e.fadeIn - e.age) / e.fadeIn;	
			}
			// Flipped sprites also get a half-alpha filled square under the outline.
			if (e.flipped) {
				render.setColorAlpha(alpha >> 1, e.color);
				render.fillSquare(e.x, e.y);
			}
			render.setColorAlpha(alpha, e.color);
			render.drawSquareOutline(e.x, e.y);
		}
	}
}
