/*
 * Base for stage effects, with a grid-snapped position, an age and a colour; Stage.update ticks
 * each one and drops it when tick returns 1.
 */
package com.oblafen.gjump.effect;

public abstract class Entity {
	
	Stage stage;
	int x;
	int y;
	int age = 0;
	int lifetime = 0;
	int color = Stage.color;
	
	public Entity(Stage s, int x, int y) {
		// The first tick brings age to 0.
		age = -1;
		stage = s;
		this.x = stage.left + stage.columnAt(x) * 50; // snap pixel coordinates to the grid
		this.y = stage.top + stage.rowAt(y) * 50;
	}
	
	public int tick() {
		++age;
		return age >= lifetime ? 1 : 0;
	}
	
	public final Entity withColor(int col) {
		color = col;
		return this;
	}
}
