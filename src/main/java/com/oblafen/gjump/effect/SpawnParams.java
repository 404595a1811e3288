package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.game.LevelController;
import com.oblafen.gjump.utils.GameConfig;

public final class SpawnParams
{
  int velocityX;
  int life;
  int size;
  int age;
  int velocityY;
  int x;
  int y;
  boolean flipped = false;
  int radius;

 
  public SpawnParams(int x, int y, int speedX, int speedY, int size, boolean flipped, int life)
  {
    reset(x, y, speedX, speedY, size, flipped, life);
  }
 
  /**
   * Arguments are stored crosswise: x and y into the velocities, speedX and speedY into the
   * position.
   */
  public final SpawnParams reset(int x, int y, int speedX, int speedY, int size, boolean flipped, int life)
  {
    this.velocityX = x;
    this.velocityY = y;
    this.age = 0;
    this.size = size;
    this.life = this.radius = size >> 1;
    this.x = speedX;
    this.y = speedY;
    this.flipped = flipped;
    // from this step on, flip and palette entry are picked at random
    if (LevelController.tutorialStep >= 7)
    {
      this.flipped =  GameUtils.randomNonZero(10) <= 2?true: false;
      this.x = GameConfig.colorPalette[GameUtils.randomNonZero(GameConfig.colorPalette.length)];
    }
    // Both radius and life end up equal to the life argument, replacing the size/2 set earlier.
    this.radius = life;
    this.life = radius;
    return this;
  }
}
