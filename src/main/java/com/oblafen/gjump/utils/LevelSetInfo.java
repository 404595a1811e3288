package com.oblafen.gjump.utils;

import com.oblafen.gjump.R;

/**
 * This is an immutable view of one level set. The state runs from -1 to 2, and stateIcons is
 * indexed by state + 1.
 */
public final class LevelSetInfo {

    // Level set id 99 is shown as "coming soon".

    private static final int[] stateIcons = {
            R.drawable.set_locked, // state -1
            R.drawable.set_unlocked, // state 0
            R.drawable.set_unlocked, // state 1
            R.drawable.set_perfect // state 2
    };

    private int state;
    private int setId;
    private int completedCount;
    private int perfectCount;

    public LevelSetInfo(int setId, int state, int completedCount, int perfectCount) {
        this.setId = setId;
        this.state = state;
        this.completedCount = completedCount;
        this.perfectCount = perfectCount;
    }

    public final int getSetId()
    {
        return this.setId;
    }

    public final int getState()
    {
        return this.state;
    }

    public final int getIconResId() {
        // Set 99 takes its icon before the state lookup, so its state is never used as an index.
        return this.setId == LevelsSet.COMING_SOON ? R.drawable.set_coming_soon : stateIcons[this.state + 1];
    }
}
