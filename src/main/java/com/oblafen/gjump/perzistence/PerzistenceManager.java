/*
 * Stores and reads game progress, achievements, settings and one-way flags in the app's default
 * SharedPreferences. One shared instance serves all callers, and every method reads or writes
 * through the static context set by getInstance, so a context must be supplied there first. Each
 * set's level progress is a semicolon-separated string of 21 integers keyed by set id, and overall
 * set progress is a separate four-entry string. updateAndUnlock records a result, opens
 * neighbouring levels, saves, logs hidden shape messages, and may call updateProgress to mark the
 * set perfect or open the next set.
 */
package com.oblafen.gjump.perzistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.utils.LevelPar;
import com.oblafen.gjump.utils.Settings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PerzistenceManager {
	/**
	 * All 21 entries are -1, the per-set value for a fully locked set.
	 */
	public static final int[] nullProgress = new int[21];
	static{
		Arrays.fill(nullProgress,-1);
	}
	/**
	 * The promo flag is stored as a boolean under this key string; see activatePromo and
	 * isPromoActivated.
	 */
	private static final String KEY_PROMOACTIVATED = "settings_music";
	private static Context context;
	private static final String KEY_SETTINGS_BLUR = "settings_blur";
	private static final String KEY_PROGRESSS = "progress";
	private static final String KEY_ACHIEVEMENTS = "achievements";
	private static final String KEY_SETTINGS_SOUNDS = "settings_sounds";
	private static final String KEY_SETTINGS_PARTICLES = "settings_particles";
	private static final String KEY_LEVELS_SET_PROGRESSS = "levelsSetProgress_";
	
	public static final String KEY_FEEDBACK_DIALOG_SHOWN = "feedbackDialogShown";
	public static final String KEY_ERASED_LEVEL = "el";
	public static final String KEY_EASTEREGG_7_FOUND = "e7";
	public static final String KEY_ENOUGH_LEVELS_FOR_RATE = "finishedSeveralLevels";
	
	private static PerzistenceManager instance = null;
	protected PerzistenceManager(){
		
	}
	/**
	 * A null newContext keeps the context stored earlier, so callers without a context can still
	 * reach the instance.
	 */
	public static PerzistenceManager getInstance(Context newContext){
		if(newContext != null){
			context = newContext;
		}
		if(instance == null){
			instance = new PerzistenceManager();
		}
		return instance;
	}
	/**
	 * The value for each level is -1 when locked, 0 when open but unfinished, and otherwise the
	 * best move count. With the default "0", only level 0 is open. Entries past the stored length
	 * stay -1, entries past 21 are ignored, and a non-numeric entry throws NumberFormatException.
	 */
	public int[] getSavedSetProgress(int levelsSetId){
		int result[] = new int[21];
		Arrays.fill(result, -1);
		result[0] = 0; //first level is open always
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String str = sharedPref.getString(PerzistenceManager.getLevelsSetProgressKey(levelsSetId), "0");
		String[] progress = str.split(";");
		// For example, "0;5;-1" gives [0, 5, -1, -1, …].
		for(int i = 0; i < progress.length && i < result.length; i++){
			result[i] = Integer.parseInt(progress[i]);
		}
		return result;
	}
	public int getCompletedLevelsCount(int set){
		int progress[] = getSavedSetProgress(set);
		int result = 0;
		for(int lvlProg : progress){
			if(lvlProg > 0){
				result++;
			}
		}
		return result;
	}
	public int getCompletedLevelsCount(){
		int result = 0;
		// Sums the counts for the four sets, ids 0 to 3.
		for(int i = 0; i < 4; i++){
			result += getCompletedLevelsCount(i);
		}
		return result;
	}
	public int getPerfectLevelsCount(int set){
		int progress[] = getSavedSetProgress(set);
		int result = 0;
		for(int i = 0; i < progress.length; i++){
			// Counts each level whose stored value LevelPar.isBest accepts for that set and index.
			if(LevelPar.isBest(set, i, progress[i])) result++;
		}
		return result;
	}
	public int getPerfectLevelsCount(){
		int result = 0;
		for(int i = 0; i < 4; i++){
			result += getPerfectLevelsCount(i);
		}
		return result;
	}
	/**
	 * Sets the level back to 0, so it is open and unfinished rather than locked. Neighbours opened
	 * earlier stay open, and the whole 21-entry string is rewritten.
	 */
	public void eraseLvlProgress(int set, int lvl){
		int actProgress[] = getSavedSetProgress(set);
		actProgress[lvl] = 0;
		
		String temp = ""+actProgress[0];
		for(int i = 1; i < actProgress.length; i++){
			temp += ";"+actProgress[i];
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(PerzistenceManager.getLevelsSetProgressKey(set), temp).commit();
		
		checkForShapeMessageAfterUpdate(actProgress);
	}
	private void checkForShapeMessageAfterUpdate(int[] progress){
		// Analytics are sent only when the app is not in testing mode.
		if(!SplashActivity.testing){
			String shpMsg = LevelPar.msgFromSetShape(progress);
			if(shpMsg != null){
				Map<String, String> params = new HashMap<String, String>();
				params.put("Shape message", shpMsg);
				FlurryAgent.logEvent("Unlocked hidden shape message", params);
			}
		}
	}
	/**
	 * Returns false for a non-positive or unacceptable move count, or one that does not beat the
	 * stored result. Otherwise it saves the result and returns true. For example, if 7 is stored,
	 * 5 is saved and returns true, while 7 returns false.
	 */
	public boolean updateAndUnlock(int set, int lvl, int numMoves) {
		int actProgress[] = getSavedSetProgress(set);
		boolean unlocked = true;
		if(numMoves <= 0 || !LevelPar.isAcceptable(set, lvl, numMoves) ) return false;
		// A stored 0 or -1 means the level is unfinished, so any accepted count is recorded.
		if(numMoves < actProgress[lvl] || actProgress[lvl] <= 0){
			actProgress[lvl] = numMoves;
			//open the neighbouring levels in the 3-column grid
			if(lvl <= 17) actProgress[lvl+3] = Math.max(actProgress[lvl+3], 0);
			// Levels form seven rows of three, and lvl%3 is the column. Math.max turns -1 into 0
			// but keeps existing scores. For example, finishing lvl 4 opens 1, 7, 3 and 5 here and
			// 6, 8, 0 and 2 in the diagonal lines below, while lvl 0 opens only 3, 1 and 4.
			if(lvl >= 3) actProgress[lvl-3] = Math.max(actProgress[lvl-3], 0);
			if(lvl%3 -1 >=0) actProgress[lvl-1] = Math.max(actProgress[lvl-1], 0);
			if(lvl%3 <= 1)	 actProgress[lvl+1] = Math.max(actProgress[lvl+1], 0);

			if((lvl <= 17) && (lvl%3 -1 >=0)) actProgress[lvl+3-1] = Math.max(actProgress[(lvl+3)-1], 0);
			if((lvl <= 17) && (lvl%3 <= 1))	actProgress[lvl+3+1] = Math.max(actProgress[(lvl+3)+1], 0);
			if((lvl >= 3 )  && (lvl%3 -1 >=0)) actProgress[lvl-3-1] = Math.max(actProgress[(lvl-3)-1], 0);
			if((lvl >= 3 ) && (lvl%3 <= 1))	 actProgress[lvl-3+1] = Math.max(actProgress[(lvl-3)+1], 0);
			
			String temp = ""+actProgress[0];
			for(int i = 1; i < actProgress.length; i++){
				temp += ";"+actProgress[i];
			}
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			sharedPref.edit().putString(PerzistenceManager.getLevelsSetProgressKey(set), temp).commit();
			
			checkForShapeMessageAfterUpdate(actProgress);
			
			boolean perfectSet = true;
			// The set counts as perfect only when all 21 levels pass LevelPar.isBest.
			for(int i = actProgress.length-1; i >= 0; i--){
				if(!LevelPar.isBest(set, i, actProgress[i])){
					perfectSet = false;
					break;
				}
			}
			if(perfectSet){
				updateProgress(set,true);
			}
			// Finishing the last level opens the next set without marking this set perfect.
			if(lvl == 20){
				updateProgress(set,false);
			}
		}else{
			unlocked = false;
		}
		return unlocked;
	}
	public int getNextLevel(int setId, int lvlId){
		// Maps each level to the one after it, and level 20 wraps to 0.
		int[] nexts = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,0};
		int[] setProgress = getSavedSetProgress(setId);
		int result = nexts[lvlId];
		// Level 20 returns itself at once, so the search never wraps from the last level.
		if(lvlId==20) return lvlId;
		int actLvl = nexts[lvlId];
		// Walks forward cyclically to the first open or finished level (value ≥ 0). If no other
		// level qualifies, it returns lvlId. For example, from level 5 with 6 locked and 7 open,
		// it returns 7.
		while(actLvl != lvlId){
			if(setProgress[actLvl] >=0) return actLvl;
			actLvl = nexts[actLvl];
		}
		return lvlId;
	}
	private static String getLevelsSetProgressKey(int levelsSetId){
		return KEY_LEVELS_SET_PROGRESSS+levelsSetId;
	}
	public int[] getSavedProgress() {
		int result[] = new int[4]; //-1 = locked, 0 = open, 1 = normal complete, 2 = perfect complete
		Arrays.fill(result, -1);
		result[0] = 0; //first set is open always
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String str = sharedPref.getString(KEY_PROGRESSS, "0");
		String[] progress = str.split(";");
		for(int i = 0; i < progress.length && i < result.length; i++){
			result[i] = Integer.parseInt(progress[i]);
		}
		// A set after a completed set (1 or 2) is reported as open even if -1 is stored. This
		// derived value is not saved here.
		for(int i = 1; i < result.length; i++){
			if((result[i-1] == 1 || result[i-1] == 2) && result[i] == -1)
				result[i] = 0;
		}
		return result;
	}
	
	public boolean isPerfect(int setId){
		return getSavedProgress()[setId] == 2;
	}
	/**
	 * Writes to storage only when the set became perfect or the next set was unlocked. Set 3 has
	 * no next set to open.
	 */
	private void updateProgress(int setId, boolean perfectUpdate) {
		int progress[] = getSavedProgress();
		boolean changes = false;
		if(perfectUpdate){
			progress[setId] = 2;
			changes = true;
			if(!SplashActivity.testing){
				Map<String, String> params = new HashMap<String, String>();
				// Logs a one-based set number, while the achievement event below logs the
				// zero-based id.
				params.put("Set ID", ""+(setId+1));
				FlurryAgent.logEvent("Perfect set", params);
			}
		}
		// The progress already includes derived openings from getSavedProgress, so saving may
		// persist them.
		if(setId < progress.length-1 && progress[setId+1] == -1){
			progress[setId+1] = 0;
			changes = true;
		}
		if(changes){
			String temp = ""+progress[0];
			for(int i = 1; i < progress.length; i++){
				temp += ";"+progress[i];
			}
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			sharedPref.edit().putString(KEY_PROGRESSS, temp).commit();
		}
	}
	public boolean isAchievementEnabled(int setId) {
		// Achievements are four booleans. The default "false" and any entry that is not "true"
		// read as false, and a setId outside 0–3 throws ArrayIndexOutOfBoundsException.
		boolean all[] = new boolean[4]; //false = not active, true = active
		Arrays.fill(all, false);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String str = sharedPref.getString(KEY_ACHIEVEMENTS, "false");
		String[] progress = str.split(";");
		for(int i = 0; i < progress.length && i < all.length; i++){
			all[i] = Boolean.parseBoolean(progress[i]);
		}
		return all[setId];
	}
	/**
	 * Reads all four flags, sets one, and rewrites all four, so the other achievements are kept.
	 */
	public void unlockAchievement(int setId) {
		boolean all[] = new boolean[4]; //false = not active, true = active
		Arrays.fill(all, false);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String str = sharedPref.getString(KEY_ACHIEVEMENTS, "false");
		String[] progress = str.split(";");
		for(int i = 0; i < progress.length && i < all.length; i++){
			all[i] = Boolean.parseBoolean(progress[i]);
		}
		all[setId] = true;
		String temp = ""+all[0];
		for(int i = 1; i < all.length; i++){
			temp += ";"+all[i];
		}
		sharedPref.edit().putString(KEY_ACHIEVEMENTS, temp).commit();
		if(!SplashActivity.testing){
			Map<String, String> params = new HashMap<String, String>();
			params.put("Achievement ID", ""+setId);
			FlurryAgent.logEvent("Achievement unlocked", params);
		}
	}
	/**
	 * All three settings are written in a single commit.
	 */
	public void saveSettings() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(KEY_SETTINGS_SOUNDS, Settings.getSoundsEnabled());
		edit.putBoolean(KEY_SETTINGS_PARTICLES, Settings.getParticlesEnabled());
		edit.putBoolean(KEY_SETTINGS_BLUR, Settings.getBlurEnabled());
		edit.commit();
	}
	/**
	 * If a setting was never saved, sounds and particles default to on and blur to off.
	 */
	public void loadSettings() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		Settings.setSoundsEnabled(sharedPref.getBoolean(KEY_SETTINGS_SOUNDS, true));
		Settings.setParticlesEnabled(sharedPref.getBoolean(KEY_SETTINGS_PARTICLES, true));
		Settings.setBlurEnabled(sharedPref.getBoolean(KEY_SETTINGS_BLUR, false));
	}
	public void activatePromo() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(KEY_PROMOACTIVATED, true);
		edit.commit();
	}
	public boolean isPromoActivated() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(KEY_PROMOACTIVATED, false);
	}
	/**
	 * Used for flags such as the public KEY_ constants. They can only be set to true, and isTrue
	 * reads a missing key as false.
	 */
	public void setBoolToTrue(String key){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putBoolean(key, true);
		edit.commit();
	}
	public boolean isTrue(String key){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(key, false);
	}
}
