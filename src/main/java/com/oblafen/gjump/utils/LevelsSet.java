/*
 * Holds one level set's id, progress state and completed and perfect counts, all fixed at
 * construction, and maps the state to an icon resource.
 */
package com.oblafen.gjump.utils;

import com.oblafen.gjump.R;

/**
 * Informace ze sady levelu. */ 
public class LevelsSet {

	public static final int SET_UNLOCKED = 0;
	public static final int SET_FINISHED = 1;
	public static final int SET_PERFECT = 2;
	public static final int SET_LOCKED = -1;
	public static final int COMING_SOON = 99;
	/**
	 * Same set id that LevelPar handles apart from its tables.
	 */
	public static final int ACHIEVEMENT = 77;
	
	// Indexed by progress + 1
	private static final int[] SET_ICO = {R.drawable.set_locked, R.drawable.set_unlocked, R.drawable.set_unlocked, R.drawable.set_perfect};
	
	private int setId, progress;
	private int numCompleted, numPerfects;

	
	public LevelsSet (int id, int progress, int completed, int perfects) {
		this.setId = id;
		this.progress = progress;
		this.numCompleted = completed;
		this.numPerfects = perfects;
	}
	
	public int getSetId () {
		return setId;
	}
	
	public int getProgress () {
		return progress;
	}
	
	public int getDrawable () {
		if (setId == COMING_SOON) return R.drawable.set_coming_soon;
		// Progress -1 to 2 maps to slots 0 to 3, so locked gives slot 0 and perfect gives slot 3;
		// any other value throws. The coming-soon id is checked first, so its progress is never
		// read.
		return SET_ICO[progress + 1];
	}

	public int getCompletedLevelsCount () {
		return numCompleted;
	}
	
	public int getPerfectLevelsCount () {
		return numPerfects;
	}
}
