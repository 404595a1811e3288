/*
 * Each tick adds rate to a running total and, for every whole unit above 1, asks the stage to
 * spawn one element at a random point inside its bounds, with random alpha and life from fixed
 * ranges; the leftover fraction carries to the next tick.
 */
package com.oblafen.gjump.effect;

import java.util.Random;

public final class BurstSpawner extends Entity
{
  float spawnProgress = 0.0F;
  boolean done = false;
  Random random = new Random();
  int minAlpha = Math.min(20, 30);
  int maxAlpha = Math.max(20, 30);
  int minLife = Math.min(75, 125);
  int maxLife = Math.max(125, 125);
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
    // Rate 0.4 totals 0.4, 0.8, 1.2, spawning on the third tick and keeping 0.2.
    while (this.spawnProgress > 1.0F)
    {
      // nextInt excludes its bound, so life falls in 75..124; the equality check avoids
      // nextInt(0), which throws.
      int life = this.maxLife == this.minLife ? this.maxLife : this.random.nextInt(this.maxLife - this.minLife) + this.minLife;
      int alpha = this.maxAlpha == this.minAlpha ? this.maxAlpha : this.random.nextInt(this.maxAlpha - this.minAlpha) + this.minAlpha;
      this.stage.spawn(this.stage.left + this.random.nextInt(this.stage.width), this.stage.top + this.random.nextInt(this.stage.height), this.color, alpha, life);
      this.spawnProgress -= 1.0F;
    }
    return !this.done ? 0 : 1;
  }
}
