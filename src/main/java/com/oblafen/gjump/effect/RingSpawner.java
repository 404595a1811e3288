package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;

/**
 * Grows a disc outward one ring at a time, spawning one effect per grid cell of 50 units.
 */
public final class RingSpawner extends Entity
{
  int ringStep = 0;
  int radius;
  int baseLife;
  int startAlpha;
  boolean filled;
  boolean[][] occupied;
  int gridSize;
  float innerScale;
  float outerRatio;

 
 
  public RingSpawner(int radius, int baseLife, int startAlpha, Stage stage, int x, int y)
  {
    super(stage, x, y);
    this.radius = radius;
    this.baseLife = baseLife;
    this.startAlpha = startAlpha;
    this.filled = false;
    // Lifetime covers radius rings spaced baseLife/3 ticks apart; baseLife below 3 makes that step
    // zero and the modulo below throws.
    this.lifetime = (baseLife / 3 * radius);
    this.gridSize = (2 * radius + 1);
    this.occupied =  new boolean[gridSize][gridSize];
    this.innerScale = 0.5F;
    this.outerRatio = 0.5F;
  }
 
  @Override
  public final int tick()
  {
    int result = super.tick();
    if (this.age % (this.baseLife / 3) == 0 && this.ringStep <= this.radius )
    {
      // Alpha shrinks linearly per ring, e.g. startAlpha 100, radius 4 gives 100, 80, 60, 40, 20.
      int alpha = this.startAlpha - this.ringStep * (this.startAlpha / (this.radius + 1));
      for (int row = this.radius - this.ringStep; row <= this.radius + this.ringStep; row++)
        for (int col = this.radius - this.ringStep; col <= this.radius + this.ringStep; col++)
        {
          int dx = col - this.radius;
          int dy = row - this.radius;
          // Each new ring rescans the whole square, so occupied stops cells of inner rings from
          // spawning twice.
          if (!this.occupied[row][col] && GameUtils.hypot(dx, dy) <= this.ringStep)
          {
            if (this.filled)
            {
              // Inner rings get longer lives: baseLife 30, radius 3 gives 60 at ring 0 and 30 at
              // the outer ring.
              int ringLife = this.baseLife + this.baseLife * (this.radius - this.ringStep) / 3;
              this.stage.spawnAt(this.x + dx * 50, this.y + dy * 50, this.color, alpha, ringLife, (int)(this.outerRatio * ringLife));
            }
		    else
		    {
		      this.stage.spawnAt(this.x + dx * 50, this.y + dy * 50, this.color, alpha, this.baseLife, (int)(this.outerRatio * this.baseLife));
		    }
            this.occupied[row][col] = true;
          }
        }
      this.ringStep += 1;
    }
    return result;
  }


}
