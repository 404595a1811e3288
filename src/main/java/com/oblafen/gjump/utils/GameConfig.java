/*
 * Holds static game settings: share target and ad network names, colors computed at class load
 * from base RGB values through GameUtils, physics sizes scaled by one factor, and three on/off
 * switches. The switches are static fields shared across the process. Only toggleMusic also saves
 * settings through GameProgress; the plain setters change memory alone.
 */
package com.oblafen.gjump.utils;

import android.content.Context;

import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.prefs.GameProgress;

public final class GameConfig {

    public final static String[] shareTargets = { "Facebook", "Twitter", "Google+", "Android" };

    public final static String[] adNetworks = { "AdMob", "Inneractive" };
    
    // Color constants
    public final static int colorLight = GameUtils.lighten(0x26B0FF);
    public final static int[] colorPalette = new int[] { 0xFFFF00, 0x00FFFF, 0xFF00FF, 0xFF0000, 0x00FF00, 0x0000FF };

    public final static int colorDefault = GameUtils.lightenQuarter(0x26B0FF);
    public final static int colorAccent = GameUtils.lightenQuarter(0xFF0000);
    public final static int colorDark = GameUtils.lightenQuarter(0xBBFF00);
    public final static int colorWarning = GameUtils.lightenQuarter(0xFF0000);
    public final static int colorMuted = GameUtils.lightenQuarter(0xBBFF00);
    /**
     * Declared after colorDefault, so static initialisation order hands it the computed value
     * rather than the default zero.
     */
    public final static int colorFallback = GameConfig.colorDefault;

    /**
     * scale is not final and is read only during class initialisation. Changing it later leaves
     * the derived sizes untouched. For example, maxSpeed is 35 * 1.3 = 45.5.
     */
    private static double scale = 1.3;
    /**
     * With scale 1.3 this is about 1.69.
     */
    public final static double scaleSquared = 1 * scale * scale;

    public final static double maxSpeed = 35 * scale;
    public final static double localGravity = 0.9 * scale;
    public final static double arrowBoost = 7 * scale;

    // Sound, particle and blur switches
    private static boolean musicEnabled = true;
    private static boolean particlesEnabled = true;
    private static boolean blurEnabled = false;

    public static void toggleMusic(Context context) {
        // Flips only the in-memory flag. The two calls below first obtain the GameProgress
        // instance for this context, ignoring the result, and then call the static save.
        GameConfig.musicEnabled = !musicEnabled;

        GameProgress.getInstance(context);
        GameProgress.saveSettings();
    }

    /**
     * Unlike toggleMusic, this setter does not save, and neither do the particle and blur setters.
     */
    public static void setMusicEnabled(boolean value) {
        GameConfig.musicEnabled = value;
    }

    public static boolean isMusicEnabled() {
        return GameConfig.musicEnabled;
    }

    public static void setParticlesEnabled(boolean value) {
        GameConfig.particlesEnabled = value;
    }

    public static boolean isParticlesEnabled() {
        return GameConfig.particlesEnabled;
    }

    public static void setBlurEnabled(boolean value) {
        GameConfig.blurEnabled = value;
    }

    public static boolean isBlurEnabled() {
        return GameConfig.blurEnabled;
    }

}
