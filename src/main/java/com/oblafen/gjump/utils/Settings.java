/*
 * Holds the game's fixed tuning values, colours and analytics event and parameter strings, plus
 * three user toggles for sound, particles and blur kept in static fields shared by the whole
 * process. Each toggle has a getter, a plain setter that only changes memory, and a switch method
 * that flips the value and then asks PerzistenceManager to save settings. The physics defaults are
 * all scaled from one private coefficient when the class is first loaded.
 */
package com.oblafen.gjump.utils;

import android.content.Context;

import com.oblafen.gjump.game.Global;
import com.oblafen.gjump.perzistence.PerzistenceManager;

public class Settings {
 
	public static final boolean PROMO_VERSION 			= false;
	
	public static final String ADMOB_ID 				= "ADMOB_PUBLISHER_ID";
	public static final String MARKET_URL 				= "market://details?id=com.oblafen.gjump";
	public static final String FACEBOOK_URL 			= "http://www.facebook.com/ExampleStudio.Game";
	public static final String TWITTER_URL 				= "http://www.twitter.com/ExampleStudio_Game";
	public static final String GPLUS_URL 				= "http://plus.google.com/000000000000000000000";
	

	public static final int FPS							= 25;

	/**
	 * Scales every physics default below, read once at class load: with 1.3, gravity is 1 × 1.3 ×
	 * 1.3 = 1.69, max speed 35 × 1.3 = 45.5, local gravity 0.9 × 1.3 = 1.17 and arrow velocity 7 ×
	 * 1.3 = 9.1. It must stay declared above those constants, because static initializers run in
	 * textual order and cannot refer forward to it.
	 */
	private static double experimentalKoef 				= 1.3;
	/**
	 * Uses the coefficient squared, while the other three defaults use it only once.
	 */
	public static final double DEFAULT_GLOBAL_GRAVITY_INTENSITY	
														= 1f * experimentalKoef*experimentalKoef;
	public static final double DEFAULT_MAX_SPEED 	   	= 35f * experimentalKoef;
	public static final double DEFAULT_MAX_LOCAL_GRAVITY_INTENSITY 
														= 0.9 *experimentalKoef;
	public static final double DEFAULT_ARROW_THROW_VELOCITY	
														= 7f * experimentalKoef;
 
	public static final int COL_bckg					= 0;	// black
	public static final int COL_wall  					= 0x26B0FF;
	public static final int COL_killer  				= 0xFF0000;
	public static final int COL_shift  					= 0xBBFF00;
	public static final int COL_arrow  					= 0x55BBFF;
	public static final int COL_aiming  				= 0xFFFF00;
	public static final int COL_aimingGuide  			= 0xA1DDFF;
	public static final int COL_waiting  				= 0xFF00;
	public static final int COL_moving  				= 0xFF0000;
	public static final int COL_nogravity  				= 0x6675C0FF;
	public static final int COL_cancelAim  				= 0x44ff0000;
	
	/**
	 * Computed by Global at class load, so a change to COL_wall also changes this value.
	 */
	public static final int COL_bckgRect   				= Global.lightenColor2(COL_wall);
	/**
	 * Colours picked by index for ports, so the number of entries bounds the valid indices.
	 */
	public static final int COL_ports[]  				= new int[] {0xFFFF00, 0x00FFFF, 0xFF00FF, 
																	 0xFF0000, 0xFF00, 0xFF};
	
	public static final int COL_point_perimeter   		= 0xF0FBFF;
	public static final int COL_point_filling  			= 0xB4BCDF;
	public static final int COL_point_fadeEffect   		= 0xC2EFFF;
	
	/**
	 * Like COL_bckgRect, each particle colour here is derived at load from its base colour through
	 * Global.lightenColor4, so hit and trail colours follow the base constants.
	 */
	public static final int COL_particle_wallHit  		= Global.lightenColor4(COL_wall);
	public static final int COL_particle_killerHit  	= Global.lightenColor4(COL_killer);
	public static final int COL_particle_shiftHit  		= Global.lightenColor4(COL_shift);
	public static final int COL_particle_killer  		= Global.lightenColor4(COL_killer);
	public static final int COL_particle_shift  		= Global.lightenColor4(COL_shift);
	/**
	 * Shares the wall-hit particle colour rather than having a value of its own.
	 */
	public static final int COL_particle_playerTrace  	= COL_particle_wallHit;
	
	public static final boolean AIMING_INVERTED			= false;
	public static final boolean AIMING_DEFAULT			= true;
	
	private static boolean soundsEnabled										
														= true;
	private static boolean particlesEnabled 
														= true;
	private static boolean blurEnabled 
														= false;
		
	
	// Analytics events, parameters and values
	
	public static final String F_API_KEY 				= "ANALYTICS_API_KEY";
	
	public static final String F_ACHIEVEMENT			= "Achievement unlocked";
	public static final String F_JUMP					= "Jumped";
	public static final String F_HIDDEN_SHAPE_MESSAGE
														= "Unlocked hidden shape message";
	public static final String F_STARTED_LEVEL			= "Started level";
	public static final String F_FINISHED_LEVEL			= "Finished level";
	public static final String F_ERASED_LEVEL			= "Erased level";
	public static final String F_PERFECT_SET			= "Perfect set";
	public static final String F_FEEDBACK_CLICK			= "Clicked for feedback";
	public static final String F_AD_SHOWN				= "Ad shown";
	public static final String F_CLICKED_ON_STAR		= "Clicked on dialog star";
	public static final String F_EASTER_EGG_7			= "Easter egg 7";

	public static final String F_PARAM_LEVEL			= "Level ID";
	public static final String F_PARAM_FROM				= "From";
	public static final String F_PARAM_SET				= "Set ID";
	public static final String F_PARAM_MOVES			= "Moves";
	public static final String F_PARAM_POWER			= "Power";
	public static final String F_PARAM_STATE			= "State";
	public static final String F_PARAM_SET_AND_LEVEL	= "Set and Level ID";
	public static final String F_PARAM_AIM_STYLE		= "Aim style";
	public static final String F_PARAM_FEEDBACK_BUTTON
														= "Feedback button";
	public static final String F_PARAM_SHAPE_MESSAGE	= "Shape message";
	public static final String F_PARAM_ADNET 			= "Ad network";
	/**
	 * Same four labels as the individual F_KONST_FEEDB_* constants below, in this order, so an
	 * index can be turned into a label.
	 */
	public static final String [] F_KONST_FEEDB			= {"Facebook", "Twitter", "Google+", "Android"};
	public static final String [] F_KONST_ADNET 		= {"AdMob", "Inneractive"};
	public static final String F_PARAM_ACHIEVEMENT		= "Achievement ID";
	public static final String F_PARAM_FIRST_TIME		= "First time";

	public static final String F_KONST_MENU				= "Menu";
	public static final String F_KONST_BANNER			= "Banner";
	public static final String F_KONST_DIALOG			= "Dialog";
	public static final String F_KONST_OFFLINE_BANNER	= "Offline banners";
	public static final String F_KONST_STYLE_NORMAL		= "Normal";
	public static final String F_KONST_STYLE_INVERTED	= "Inverted";
	public static final String F_KONST_FEEDB_FACEBOOK	= "Facebook";
	public static final String F_KONST_FEEDB_TWITTER	= "Twitter";
	public static final String F_KONST_FEEDB_GPLUS		= "Google+";
	public static final String F_KONST_FEEDB_ANDROID	= "Android";
	public static final String F_KONST_DONE				= "Done";
	public static final String F_KONST_FAILED			= "Failed";
	public static final String F_KONST_PERFECT			= "Perfect";
	
	public static boolean getSoundsEnabled() {
		return soundsEnabled;
	}

	/**
	 * Flips the flag and then persists it, so the stored setting matches memory after each switch.
	 */
	public static void switchSounds(Context con) {
		soundsEnabled = !soundsEnabled;
		PerzistenceManager.getInstance(con).saveSettings();
	}
	
	/**
	 * Changes only the in-memory flag and saves nothing, so a caller that needs the value stored
	 * must call saveSettings itself.
	 */
	public static void setSoundsEnabled(boolean b) {
		soundsEnabled = b;
	}

	public static boolean getParticlesEnabled() {
		return particlesEnabled;
	}

	public static void switchParticles(Context con) {
		particlesEnabled = !particlesEnabled;
		PerzistenceManager.getInstance(con).saveSettings();
	}
	
	public static void setParticlesEnabled(boolean b) {
		particlesEnabled = b;
	}
	
	public static boolean getBlurEnabled() {
		return blurEnabled;
	}

	/**
	 * The renderer may be null, in which case only the flag changes and is saved. Otherwise it is
	 * told to update its style before the save, so the new blur setting also shows up visually.
	 */
	public static void switchBlur(Context con, Grphcs renderer) {
		blurEnabled = !blurEnabled;

		// Guards the call so that a switch made with no renderer present still saves the new
		// value.
		if(renderer != null)
			renderer.requestNeonStyleChange();
		
		PerzistenceManager.getInstance(con).saveSettings();
	}
	
	public static void setBlurEnabled(boolean b) {
		blurEnabled = b;
	}
	
}
