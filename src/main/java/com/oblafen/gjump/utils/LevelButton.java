/*
 * Image button that stores a world, a level and a state number and picks its icon from state each
 * time it is drawn: -1 shows the locked image, 0 the unlocked one, and any other value one of two
 * finished images.
 */
package com.oblafen.gjump.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.oblafen.gjump.R;

public class LevelButton
        extends ImageButton {
    private int world;

    private int level;

    /**
     * -1 and 0 have fixed meanings in onDraw; other values are passed on to
     * PuzzleData.isWithinRule.
     */
    private int state;

    public LevelButton(Context context) {
        super(context);

    }

    public LevelButton(Context context, AttributeSet attr) {
        super(context, attr);

    }

    public LevelButton(Context context, AttributeSet attr, int def) {
        super(context, attr, def);

    }

    public final int getWorld() {
        return world;
    }

    public final void setWorld(int w) {
        world = w;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int l) {
        level = l;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int s) {
        state = s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // transparent white
        this.setBackgroundColor(0x00ffffff);
        Drawable res;
        if (state == -1) {
            res = getResources().getDrawable(R.drawable.level_locked);
        } else {
            if (state == 0) {
                res = getResources().getDrawable(R.drawable.level_unlocked);
            } else {
                // PuzzleData.isWithinRule on world, level and state chooses between the
                // best-result image and the plain finished one.
                if (PuzzleData.isWithinRule(world, level, state)) {
                    res = getResources().getDrawable(R.drawable.level_finished_best);
                } else {
                    res = getResources().getDrawable(R.drawable.level_finished);
                }
            }
        }
        this.setImageDrawable(res);
        super.onDraw(canvas);
    }
}
