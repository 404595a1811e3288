/*
 * Stores puzzle progress, settings, flags and achievements in the default SharedPreferences, using
 * the Context that getInstance last received with a non-null value. Each of the four sets keeps 21
 * level entries as one semicolon-joined string: -1 means locked, 0 unlocked but unsolved, and a
 * positive number the best step count. A separate "progress" string holds one state per set.
 * saveScore is the main writer: it records a better result, unlocks the grid neighbours of that
 * level, and calls updateProgress to complete or open sets. The count and lookup methods read
 * those strings back through loadScores and loadProgress.
 */
package com.oblafen.gjump.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.oblafen.gjump.SplashActivity;
import com.oblafen.gjump.utils.GameConfig;
import com.oblafen.gjump.utils.PuzzleData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class GameProgress {
    private static Context context;
    private static GameProgress instance = null;
    /**
     * A 21-entry score array with every level locked.
     */
    public static final int[] emptySlots = new int[21];

    static {
        Arrays.fill(emptySlots, -1);
    }

    protected GameProgress() {
    }

    public static int countAllCompleted() {
        int completed = 0;
        for (int setId = 0; setId < 4; setId++) {
            completed += countCompleted(setId);
        }
        return completed;
    }

    /**
     * A null argument keeps the previously stored context, so the first call must pass a real one
     * before any method reads or writes preferences.
     */
    public static GameProgress getInstance(Context acontext) {
        if(acontext != null)
            context = acontext;
        if (instance == null) {
            instance = new GameProgress();
        }
        return instance;
    }

    public static void resetLevel(int setId, int levelId) {
        int scores[] = loadScores(setId);
        // Zero keeps the level unlocked but counts it as unsolved, so countCompleted no longer
        // includes it.
        scores[levelId] = 0;
        String scoresString = scores[0] + "";
        for(int i = 1; i < scores.length; i++) {
            scoresString += ";" + scores[i];
        }

        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(progressKey(setId), scoresString).commit();

        reportShape(scores);
    }

    /**
     * Set states are -1 locked, 0 open and 2 completed. A completed set is marked 2, and the
     * following set is opened if it is still locked; preferences are rewritten only when something
     * changed.
     */
    private static void updateProgress(int setId, boolean completed) {
        int progress[] = loadProgress();
        String progressString;
        boolean changed = false;

        if (completed) {
            // finished set, open another one, mark this one as completed
            progress[setId] = 2;
            changed = true;

            if (!SplashActivity.konamiUnlocked) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Set ID", "" + (setId + 1));
            }

        }

        // The bound check keeps the last set (index 3) from reaching past the array.
        if (setId < progress.length - 1 && progress[setId + 1] == -1) {
            progress[setId + 1] = 0;
            changed = true;
        }

        if (changed) {
            // update
            progressString = progress[0] + "";
            for (int i = 1; i < progress.length; i++) {
                progressString = progressString + ";" + progress[i];
            }

            Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("progress", progressString).commit();
        }
    }

    public static void saveFlag(String flagName) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(flagName, true);
        editor.commit();
    }

    private static void reportShape(int[] scores) {
        if (!SplashActivity.konamiUnlocked) {
            String shape = PuzzleData.findEndingMessage(scores);
            if (shape != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Shape message", shape);
            }
        }
    }

    /**
     * Save the score into a shared preferences
     */
    public static boolean saveScore(int setId, int levelId, int steps) {
        int scores[] = loadScores(setId);
        boolean saved = false;

        // A result is stored only if it is positive, passes PuzzleData.isWithinLimit, and either
        // beats the stored count or the level had no count yet (0 or -1).
        if (steps > 0 && PuzzleData.isWithinLimit(setId, levelId, steps)
                && (steps < scores[levelId] || scores[levelId] <= 0)) {
            scores[levelId] = steps;

            saved = true;

            // unlock the neighbouring levels in the 3-wide grid

            if (levelId <= 17) {
                // Levels form a 3-wide grid of 7 rows, and solving one unlocks all its neighbours,
                // including diagonals. Math.max turns -1 into 0 but leaves solved counts
                // untouched. Example: level 4 (row 1, middle) unlocks 0, 1, 2, 3, 5, 6, 7 and 8.
                // Level 20 (bottom right) only unlocks 16, 17 and 19, since the row and column
                // checks keep indices between 0 and 20.
                scores[levelId + 3] = Math.max(
                        scores[levelId + 3], 0);
            }

            if (levelId >= 3) {
                scores[levelId - 3] = Math.max(
                        scores[levelId - 3], 0);
            }

            if (levelId % 3 > 0) {
                scores[levelId - 1] = Math.max(scores[levelId - 1], 0);
            }

            if (levelId % 3 <= 1) {
                scores[levelId + 1] = Math.max(scores[levelId + 1], 0);
            }

            // four corners

            if (levelId <= 17 && levelId % 3 > 0) {
                scores[levelId + 3 - 1] = Math.max(
                        scores[levelId + 3 - 1], 0);
            }
            if (levelId <= 17
                    && levelId % 3 <= 1) {
                scores[levelId + 3 + 1] = Math.max(
                        scores[levelId + 3 + 1], 0);
            }
            if (levelId >= 3 && levelId % 3 > 0) {
                scores[levelId - 3 - 1] = Math.max(
                        scores[levelId - 3 - 1], 0);
            }
            if (levelId >= 3
                    && levelId % 3 <= 1) {
                scores[levelId - 3 + 1] = Math.max(
                        scores[levelId - 3 + 1], 0);
            }

            String progressString = scores[0] + "";
            for (int i = 1; i < scores.length; i++) {
                progressString = progressString + ";" + scores[i];
            }

            Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(progressKey(setId), progressString).commit();

            reportShape(scores);

            // Mark as completed when all levels in current set are solved
            boolean completed = true;
            // The set counts as completed only when every one of the 21 entries passes
            // PuzzleData.isWithinRule; one failing entry stops the scan.
            for (int i = scores.length - 1; i >= 0; i--) {
                if (!PuzzleData.isWithinRule(setId, i, scores[i])) {
                    completed = false;
                    break;
                }
            }

            if (completed) {
                updateProgress(setId, true);
            }

            // Solving the last level opens the next set even when the whole set is not complete.
            if (levelId == 20) {
                updateProgress(setId, false);
            }
        }

        return saved;
    }

    public static int[] loadScores(int setId) {
        int scores[] = new int[21];
        Arrays.fill(scores, -1);
        // Without a stored string the default "0" gives level 0 the value 0 and leaves levels 1–20
        // locked. Extra stored entries beyond 21 are ignored, and a non-numeric entry makes
        // Integer.parseInt throw.
        scores[0] = 0; // first one is always unlocked

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String progressStrings[] = prefs.getString(progressKey(setId), "0").split(";");
        for (int i = 0; i < progressStrings.length && i < scores.length; i++) {
            scores[i] = Integer.parseInt(progressStrings[i]);
        }

        return scores;
    }

    /**
     * How many puzzles in all sets are perfect
     */
    public static int countAllPerfect() {
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += countPerfect(i);
        }
        return sum;
    }

    public static boolean loadFlag(String flagName) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                flagName, false);
    }

    /**
     * How many puzzles in given set are completed
     */
    public static int countCompleted(int setId) {
        int sum = 0;
        int[] scores = loadScores(setId);
        for (int i : scores) {
            if (i > 0) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Find next puzzle after the one that just completed, get to the first one
     * if no others found, never go back to a locked puzzle.
     */
    public static int findNextLevel(int setId, int lastCompleted) {

        // Only entries 0–19 are set, so entry 20 stays 0 and the chain wraps from the last level
        // to the first.
        int nextLevel[] = new int[21];

        // each level leads to the following one; the last entry stays 0 and wraps around
        nextLevel[0] = 1;
        nextLevel[1] = 2;
        nextLevel[2] = 3;
        nextLevel[3] = 4;
        nextLevel[4] = 5;
        nextLevel[5] = 6;
        nextLevel[6] = 7;
        nextLevel[7] = 8;
        nextLevel[8] = 9;
        nextLevel[9] = 10;
        nextLevel[10] = 11;
        nextLevel[11] = 12;
        nextLevel[12] = 13;
        nextLevel[13] = 14;
        nextLevel[14] = 15;
        nextLevel[15] = 16;
        nextLevel[16] = 17;
        nextLevel[17] = 18;
        nextLevel[18] = 19;
        nextLevel[19] = 20;

        int scores[] = loadScores(setId);
        int next = lastCompleted;

        // After level 20 the method returns 20 itself. Otherwise it walks the chain to the first
        // unlocked level (score 0 or more). Example: after level 5, with 6 locked and 7 at 0, it
        // returns 7. If the walk comes back to lastCompleted, that value is returned.
        if (lastCompleted != 20) {
            next = nextLevel[lastCompleted];

            while (next != lastCompleted) {

                if (scores[next] >= 0) {
                    break;
                }

                next = nextLevel[next];
            }
        }

        return next;
    }

    /**
     * How many puzzles in a set are perfect
     */
    public static int countPerfect(int setId) {
        int sum = 0;
        int[] scores = loadScores(setId);
        // Unlike countCompleted, which counts any positive score, this counts entries that pass
        // PuzzleData.isWithinRule.
        for (int i = 0; i < scores.length; i++) {
            if (PuzzleData.isWithinRule(setId, i, scores[i])) {
                sum++;
            }
        }
        return sum;
    }

    public static int[] loadProgress() {
        int progress[] = new int[4];
        Arrays.fill(progress, -1);
        progress[0] = 0; // first one is always unlocked

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The loop matches entries to sets by position, so the first stored value belongs to set
        // 0.
        String progressStrings[] = prefs.getString("progress", "0").split(";");
        for (int i = 0; i < progressStrings.length && i < progress.length; i++) {
            progress[i] = Integer.parseInt(progressStrings[i]);
        }

        // a locked set following a set in state 1 or 2 gets unlocked
        for (int i = 1; i < progress.length; i++) {
            // A set is opened when the set before it is in state 1 or 2. This is applied on every
            // load and is not written back.
            if ((progress[i-1] == 1 || progress[i-1] == 2) 
                    && progress[i] == -1) {
                progress[i] = 0;
            }
        }

        return progress;
    }

    /**
     * Save settings
     */
    public static void saveSettings() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        
        // "settings_sounds" holds the music switch. The key names must stay unchanged, or saved
        // preferences would no longer load.
        editor.putBoolean("settings_sounds", GameConfig.isMusicEnabled());
        editor.putBoolean("settings_particles", GameConfig.isParticlesEnabled());
        editor.putBoolean("settings_blur", GameConfig.isBlurEnabled());

        editor.commit();
    }

    public static boolean isCompleted(int setId) {
        int[] progress = loadProgress();
        // Only state 2 counts; an open set (0) is not completed.
        return progress[setId] == 2;
    }

    /**
     * Load settings
     */
    public static void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        GameConfig.setMusicEnabled(prefs.getBoolean("settings_sounds", true));
        GameConfig.setParticlesEnabled(prefs.getBoolean("settings_particles", true));
        // The defaults apply on first run: music and particles on, blur off.
        GameConfig.setBlurEnabled(prefs.getBoolean("settings_blur", false));
    }

    public static boolean isAchievementUnlocked(int achievementId) {
        boolean unlocked[] = new boolean[4];
        Arrays.fill(unlocked, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Four achievement flags are kept as one semicolon-joined string. Boolean.parseBoolean
        // yields false for any entry other than "true" (ignoring case), so the default "false"
        // leaves all four locked. achievementId must be 0–3.
        String progressStrings[] = prefs.getString("achievements", "false").split(";");
        for (int i = 0; i < progressStrings.length && i < unlocked.length; i++) {
            unlocked[i] = Boolean.parseBoolean(progressStrings[i]);
        }

        return unlocked[achievementId];
    }

    public static void unlockAchievement(int achievementId) {
        boolean unlocked[] = new boolean[4];
        Arrays.fill(unlocked, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String progressStrings[] = prefs.getString("achievements", "false").split(";");
        for (int i = 0; i < progressStrings.length && i < unlocked.length; i++) {
            unlocked[i] = Boolean.parseBoolean(progressStrings[i]);
        }

        // The whole string is read, changed and rewritten, so the other three flags keep their
        // stored values.
        unlocked[achievementId] = true;

        String progressString = unlocked[0] + "";
        for (int i = 1; i < unlocked.length; i++) {
            progressString = progressString + ";" + unlocked[i];
        }

        Editor editor = prefs.edit();
        editor.putString("achievements", progressString).commit();

        if (!SplashActivity.konamiUnlocked) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Achievement unlocked", achievementId + "");
        }

    }

    private static String progressKey(int setId) {
        return "levelsSetProgress_" + setId;
    }
}
