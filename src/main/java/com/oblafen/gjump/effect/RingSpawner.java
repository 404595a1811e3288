package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;

/**
 * Grows a disc outward one ring at a time, spawning one effect per grid cell of 50 units.
 */
public final class RingSpawner extends Entity
{
  int ringStep = 0;
  int radius;
  int baseSize;
  int startSize;
  boolean filled;
  boolean[][] occupied;
  int gridSize;
  float innerScale;
  float outerRatio;

 
 
  public RingSpawner(int radius, int baseSize, int startSize, Stage stage, int x, int y)
  {
    super(stage, x, y);
    this.radius = radius;
    this.baseSize = baseSize;
    this.startSize = startSize;
    this.filled = false;
    // Lifetime covers radius rings spaced baseSize/3 ticks apart; baseSize below 3 makes that step
    // zero and the modulo below throws.
    this.lifetime = (baseSize / 3 * radius);
    this.gridSize = (2 * radius + 1);
    this.occupied =  new boolean[gridSize][gridSize];
    this.innerScale = 0.5F;
    this.outerRatio = 0.5F;
  }
 
  @Override
  public final int tick()
  {
    int result = super.tick();
    if (this.age % (this.baseSize / 3) == 0 && this.ringStep <= this.radius )
    {
      // Size shrinks linearly per ring, e.g. startSize 100, radius 4 gives 100, 80, 60, 40, 20.
      int size = this.startSize - this.ringStep * (this.startSize / (this.radius + 1));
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
              // Inner rings get larger sizes: baseSize 30, radius 3 gives 60 at ring 0 and 30 at
              // the outer ring.
              int ringSize = this.baseSize + this.baseSize * (this.radius - this.ringStep) / 3;
              this.stage.spawnAt(this.x + dx * 50, this.y + dy * 50, this.color, size, ringSize, (int)(this.outerRatio * ringSize));
            }
		    else
		    {
		      this.stage.spawnAt(this.x + dx * 50, this.y + dy * 50, this.color, size, this.baseSize, (int)(this.outerRatio * this.baseSize));
		    }
            this.occupied[row][col] = true;
          }
        }
      this.ringStep += 1;
    }
    return result;
  }


}
