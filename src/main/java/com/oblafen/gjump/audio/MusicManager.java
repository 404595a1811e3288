package com.oblafen.gjump.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.R;
import com.oblafen.gjump.utils.GameConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Track numbers: 0 is the menu theme and 1 is the level theme. The level theme's audio depends on
 * GameActivity.setId, and setId 77 uses a separate track. A value of -1 passed to play means
 * "restore previous track".
 */
public final class MusicManager {
	private static final int trackIds[] = { 
	    R.raw.latenite, 
	    R.raw.crystal_horizon };

	private static HashMap players = new HashMap();
	private static int currentTrack = -1;
	private static int previousTrack = -1;
	/**
	 * lastLevelTrack holds the index into trackIds last loaded for the level theme (-1 for set
	 * 77). Its initial value is a resource id rather than an index, so the first comparison always
	 * differs.
	 */
	private static int lastLevelTrack = trackIds[0];
	public static boolean playing = false;

	/*
	 * Play specific music theme, same theme can kill itself and continue
	 * playing. use -1 for music from last screen.
	 */
	public static void play(Context context, int music) {

		// don't load music if music is disabled
		if (!GameConfig.isMusicEnabled()) {
			return;
		}

		// While something is playing, only a request for the level theme whose set audio differs
		// from what is loaded gets through. Every other request is ignored, so the -1 handling
		// below runs only once nothing is playing.
		if (currentTrack >= 0
				&& (music != 1 || lastLevelTrack == GameActivity.setId
						% trackIds.length && GameActivity.setId != 77)) {
			return;
		}

		// if restoring previous music, check what it was
		if (music == -1) {
			Log.d("MusicManager", "Using previous music [" + previousTrack
					+ "]");
			music = previousTrack;
		}

		// if new music is same as old and the level theme needn't change - keep playing
		if (GameActivity.setId != 77
				&& currentTrack == music && (music != 1 || lastLevelTrack == GameActivity.setId
						% trackIds.length)) {
			return;
		}

		// store this time's theme before stopping
		if (currentTrack != -1) {
			previousTrack = currentTrack;
			Log.d("MusicManager", "Previous music was [" + previousTrack
					+ "]");

			// Passing false only pauses players, keeping them cached in players so they can be
			// resumed later without reloading.
			stopAll(false);
		}

		currentTrack = music;
		Log.d("MusicManager", "Current music is now [" + currentTrack
				+ "]");

		MediaPlayer mp;

		mp = (MediaPlayer) players.get(music);
		if (mp != null) {
			// level themes only: load different audio, because game will
			// use a different theme in
			// each set rather than single shared theme
			if ((music == 1 && (GameActivity.setId % trackIds.length != lastLevelTrack || GameActivity.setId == 77))) {
				if (mp.isPlaying()) {
					mp.pause();
				}
				mp.stop();
				mp.release();

				players.remove(music);

				mp = MediaPlayer.create(context,
						(GameActivity.setId == 77 ? R.raw.mountain_blues
								: trackIds[GameActivity.setId % trackIds.length]));
				mp.setVolume(1f / 2f, 1f / 2f);
				mp.setLooping(true);

				players.put(music, mp);
				lastLevelTrack = (GameActivity.setId == 77 ? -1
						: (GameActivity.setId % trackIds.length));
			}

			if (!mp.isPlaying()) {
				mp.start();
			}
		} else {
			// first time loading the track
			switch (music) {
			case 0:
				mp = MediaPlayer.create(context, R.raw.party_moment);
				break;
			case 1:
				mp = MediaPlayer.create(context,
						(GameActivity.setId == 77 ? R.raw.mountain_blues
								: trackIds[GameActivity.setId % trackIds.length]));
				lastLevelTrack = (GameActivity.setId == 77 ? -1
						: (GameActivity.setId % trackIds.length));
				break;
			default:
				Log.e("MusicManager", "unsupported music number - "
						+ music);
				// Unknown track numbers leave currentTrack set to the unsupported value without
				// creating a player.
				return;
			}

			players.put(music, mp);

			float volume = (1f / 2f);
			Log.d("MusicManager", "Setting music volume to " + volume);
			mp.setVolume(volume, volume);
			try {
				mp.setLooping(true);
				mp.start();

			} catch (Exception e) {
				Log.e("MusicManager", e.getMessage(), e);
			}

		}
	}

	public static void stopAll(boolean release) {
		MediaPlayer player;
		Collection values = players.values();
		for (Iterator iter = values.iterator(); iter.hasNext();) {
			player = (MediaPlayer) iter.next();
			// Only players that are currently playing get paused, or released when release
			// is true. Paused players stay cached even when clearing.
			if (player.isPlaying()) {
				player.pause();
				if(release) {
					player.seekTo(0);
					player.stop();
					player.release();
					iter.remove();
				}
			}
		}
		
		// Records what was playing so that play(-1) can restore it.
		if (currentTrack != -1) {
		    previousTrack = currentTrack;
            Log.d("MusicManager", "Previous music was [" + previousTrack
                    + "]");
		}
		
		currentTrack = -1;
        Log.d("MusicManager", "Current music is now [" + currentTrack
                + "]");
	}

}
