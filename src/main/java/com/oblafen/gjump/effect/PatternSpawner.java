/*
 * Queues block shapes onto the stage. Each tick adds rate to an accumulator, which is drained only
 * on ticks whose age is a multiple of minLife. Each whole unit above 1 picks one random shape and
 * adds a MovingBlock per true cell, 50 units apart, all entering from one stage edge. That edge
 * comes from direction, or from the stronger gravity axis when direction is -1.
 */
package com.oblafen.gjump.effect;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.game.Level;

import java.util.Random;

public final class PatternSpawner extends Entity
{
  /**
   * Each shape is a grid indexed [row][col], true where a block goes; all 19 span at most four
   * rows and four columns.
   */
  private static final boolean[][][] patterns = {
          {{true, false}, {true, true}, {false, true}},
          {{false, true}, {true, true}, {true, false}},
          {{false, true, true}, {true, true, false}},
          {{true, true, false}, {false, true, true}},
          {{true, true}, {true, false}, {true, false}},
          {{true, false}, {true, false}, {true, true}},
          {{false, true}, {false, true}, {true, true}},
          {{true, true}, {false, true}, {false, true}},
          {{false, false, true}, {true, true, true}},
          {{true, false, false}, {true, true, true}},
          {{true, true, true}, {true, false, false}},
          {{true, true, true}, {false, false, true}},
          {{false, true, false}, {true, true, true}},
          {{true, true, true}, {false, true, false}},
          {{true, false}, {true, true}, {true, false}},
          {{false, true}, {true, true}, {false, true}},
          {{true}, {true}, {true}, {true}},
          {{true, true, true, true}},
          {{true, true}, {true, true}} };

  float accumulator = 0.0F;
  boolean finished = false;
  Random random = new Random();
  int minAlpha = Math.min(30, 40);
  int minLife = Math.min(8, 8);
  int maxLife = Math.max(8, 8);
  int maxAlpha = Math.max(30, 40);
  float rate;
  int direction;
  int imagesAtOnce;

  public PatternSpawner(float rate, Stage stage)
  {
    super(stage, 0, 0);
    this.rate = rate;
    this.direction = -1;
    this.imagesAtOnce = 2;
  }

  @Override
  public final int tick()
  {
    super.tick();
    this.accumulator += this.rate;
    // With minLife 8 the total grows for eight ticks between drains, and a single drain can place
    // several shapes: an accumulator at 4.0 places three, since the loop stops once it is not
    // above 1.
    if (this.age % this.minLife == 0)
      while (this.accumulator > 1.0F)
      {
        int dir = this.direction;
        // without a fixed direction, follow the dominant gravity axis
        if (this.direction == -1)
        {
          // The larger gravity component picks the axis; equal magnitudes or zero gravity fall to
          // the vertical branch, which gives 0 unless gravity[1] is positive.
          if (Math.abs(Level.gravity[0]) > Math.abs(Level.gravity[1]))
          {
            if (Level.gravity[0] > 0)
              dir = 3;
            else
              dir = 2;
          }
          else if (Level.gravity[1] > 0)
            dir = 1;
          else
            dir = 0;
        }
        int life = this.maxLife == this.minLife ? this.maxLife : this.random.nextInt(this.maxLife - this.minLife) + this.minLife;
        int alpha = this.maxAlpha == this.minAlpha ? this.maxAlpha: this.random.nextInt(this.maxAlpha - this.minAlpha) + this.minAlpha;
        boolean[][] pattern = patterns[GameUtils.randomBelow(patterns.length)];
        int cols = pattern[0].length;
        int rows = pattern.length;
        int startX;
        int startY;
        // Directions 0 and 1 fix the first row at the bottom or top edge and draw a random column;
        // 2 and 3 fix the first column at the right or left edge and draw a random row.
        switch (dir)
        {
        case 0:
          startX = this.stage.left + this.random.nextInt(this.stage.width - (cols * 50 - 1));
          startY = this.stage.top + this.stage.height - (rows - 1) * 50;
          break;
        case 1:
          // A 3-column shape on a stage 500 wide draws nextInt(400), so the last column lands at
          // most at left+499; the width must exceed (cols-1)*50 for nextInt to accept the bound.
          startX = this.random.nextInt(this.stage.width - (cols - 1) * 50) + this.stage.left;
          startY = this.stage.top;
          break;
        case 2:
          startX = this.stage.left + this.stage.width - (cols - 1) * 50;
          startY = this.stage.top + this.random.nextInt(this.stage.height - (rows - 1) * 50);
          break;
        case 3:
          startX = this.stage.left;
          startY = this.stage.top + this.random.nextInt(this.stage.height - (rows - 1) * 50);
          break;
        default:
          startY = 0;
          startX = 0;
        }
        for (int row = 0; row < rows; row++)
          for (int col = 0; col < cols; col++)
            if (pattern[row][col])
            {
              // Blocks of one shape share life, alpha and direction.
              MovingBlock block = new MovingBlock(-1, life, alpha, this.imagesAtOnce, this.stage, col * 50 + startX, row * 50 + startY, dir);
              block.spare = 0;
              block.fade = life;
              block.color = this.color;
              this.stage.addPending(block);
            }
        this.accumulator -= 1.0F;
      }
    // Reports 1 once finished is set, otherwise 0.
    return !this.finished ? 0 : 1;
  }
}
