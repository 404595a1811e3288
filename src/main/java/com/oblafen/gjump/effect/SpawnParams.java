package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.game.LevelController;
import com.oblafen.gjump.utils.GameConfig;

public final class SpawnParams
{
  int x;
  int fadeIn;
  int life;
  int age;
  int y;
  int color;
  int alpha;
  boolean flipped = false;
  int fadeOut;

 
  public SpawnParams(int x, int y, int color, int alpha, int life, boolean flipped, int fade)
  {
    reset(x, y, color, alpha, life, flipped, fade);
  }
 
  public final SpawnParams reset(int x, int y, int color, int alpha, int life, boolean flipped, int fade)
  {
    this.x = x;
    this.y = y;
    this.age = 0;
    this.life = life;
    this.fadeIn = this.fadeOut = life >> 1;
    this.color = color;
    this.alpha = alpha;
    this.flipped = flipped;
    // from this step on, flip and palette entry are picked at random
    if (LevelController.tutorialStep >= 7)
    {
      this.flipped =  GameUtils.randomBelow(10) <= 2?true: false;
      this.color = GameConfig.colorPalette[GameUtils.randomBelow(GameConfig.colorPalette.length)];
    }
    // Both fadeOut and fadeIn end up equal to the fade argument, replacing the life/2 set earlier.
    this.fadeOut = fade;
    this.fadeIn = fadeOut;
    return this;
  }
}
