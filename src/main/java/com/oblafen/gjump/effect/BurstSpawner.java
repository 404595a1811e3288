package com.oblafen.gjump.effect;

import java.util.Random;

/**
 * Turns a per-tick rate into whole spawns; the fractional remainder carries over, so a rate of
 * 0.25 spawns once every four ticks.
 */
public final class BurstSpawner extends Entity
{
  float spawnProgress = 0.0F;
  boolean done = false;
  Random random = new Random();
  int minLength = Math.min(20, 30);
  int maxLength = Math.max(20, 30);
  int minSize = Math.min(75, 125);
  int maxSize = Math.max(125, 125);
  float rate;

  public BurstSpawner(float rate, Stage stage)
  {
    super(stage, 0, 0);
    this.rate = rate;
  }

  @Override
  public final int tick()
  {
    super.tick();
    this.spawnProgress += this.rate;
    // Strictly greater than 1, so an accumulated value of exactly 1.0 waits one more tick before
    // spawning.
    while (this.spawnProgress > 1.0F)
    {
      // nextInt excludes its bound, so size falls in 75..124; the equality check avoids
      // nextInt(0), which throws.
      int size = this.maxSize == this.minSize ? this.maxSize : this.random.nextInt(this.maxSize - this.minSize) + this.minSize;
      int length = this.maxLength == this.minLength ? this.maxLength : this.random.nextInt(this.maxLength - this.minLength) + this.minLength;
      this.stage.spawn(this.stage.left + this.random.nextInt(this.stage.width), this.stage.top + this.random.nextInt(this.stage.height), this.color, length, size);
      this.spawnProgress -= 1.0F;
    }
    return !this.done ? 0 : 1;
  }
}
