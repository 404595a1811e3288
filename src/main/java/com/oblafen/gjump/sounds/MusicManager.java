/*
 * Plays background music from a static map that holds one looping MediaPlayer per music slot, menu
 * or game, and remembers the last slot so MUSIC_PREVIOUS can return to it. start pauses the other
 * players and starts or resumes the requested one. The game slot's track is chosen from
 * GameActivity.setId: 77 picks INGAME_ACHIEVEMENT, and any other id picks INGAME_MELODIES at setId
 * modulo its length. When that choice differs from the loaded track, the game player is released
 * and rebuilt. pause and release both leave no slot current, and release also frees every player.
 */
package com.oblafen.gjump.sounds;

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
 * Music manager which switches between menu melody and in-game ones.
 * Players are kept between switches and reused when the same music is requested again.
 */
public class MusicManager {
	private static final String TAG = "MusicManager";
	
	public static final int MUSIC_PREVIOUS = -1;
	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GAME = 1;

	private static final int MENU_MELODY = R.raw.party_moment;
	private static final int INGAME_ACHIEVEMENT = R.raw.mountain_blues;
	private static final int[] INGAME_MELODIES = new int[] { R.raw.latenite, R.raw.crystal_horizon };
	
	/**
	 * Keyed by the slot constant MUSIC_MENU or MUSIC_GAME, so each slot has at most one player.
	 */
	private static HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	private static int currentMusic = -1;
	private static int previousMusic = -1;
	/**
	 * Compared with setId modulo the melody count to tell whether the cached game player holds the
	 * wrong track.
	 */
	private static int previousIngameMusicId = INGAME_MELODIES[0];
	
	public static boolean continueMusic = false;
	
	public static float getMusicVolume(Context context) {
		return .5f;
	}

	public static void start(Context context, int music) {
		start(context, music, false);
	}

	public static void start(Context context, int music, boolean force) {
		if (!GameConfig.isMusicEnabled())
			return;
		// Work proceeds only when forced, when nothing is current, or when the game slot is asked
		// for and the track choice changed. For example, with two melodies setId 5 gives index 1,
		// so a stored 0 triggers a rebuild. Otherwise the call returns, including a request to
		// change slots while another is current.
		if (force || currentMusic <= MUSIC_PREVIOUS || (music == MUSIC_GAME && 
				( GameActivity.setId % INGAME_MELODIES.length != previousIngameMusicId || (GameActivity.setId==77)) )) {
			// The slot comes from the last switch, pause or release; if none was recorded it stays
			// -1.
			if (music == MUSIC_PREVIOUS) {
				Log.d(TAG, "Using previous music [" + previousMusic + "]");
				music = previousMusic;
			}
			if (GameActivity.setId==77 || currentMusic != music || 
					(music == MUSIC_GAME && GameActivity.setId % INGAME_MELODIES.length != previousIngameMusicId) )  {
				// pause(false) keeps the outgoing player cached, so switching back later resumes
				// it from where it stopped.
				if (currentMusic != -1) {
					previousMusic = currentMusic;
					Log.d(TAG, "Previous music was [" + previousMusic + "]");
					pause(false);
				}
				currentMusic = music;
				Log.d(TAG, "Current music is now [" + currentMusic + "]");
				
				MediaPlayer mp = players.get(music);
				if (mp != null) {
					// Only the game player can hold a stale track, so the menu player is always
					// reused as it is.
					if (music == MUSIC_GAME && (( GameActivity.setId % INGAME_MELODIES.length != previousIngameMusicId ) || (GameActivity.setId==77))) {
						if (mp.isPlaying()) {
							mp.pause();
						}
						mp.stop();
						mp.release();
						players.remove(music);
						mp = MediaPlayer.create(context, 
								((GameActivity.setId==77) ? INGAME_ACHIEVEMENT :
						        INGAME_MELODIES[ GameActivity.setId % INGAME_MELODIES.length]));
						float vol = getMusicVolume(context);
						mp.setVolume(vol, vol);
						mp.setLooping(true);
						players.put(music, mp);
						// Storing -1 after the achievement track means no non-negative setId
						// matches it, so the next normal set rebuilds the player.
						if (GameActivity.setId!=77)
							previousIngameMusicId = GameActivity.setId % INGAME_MELODIES.length;
						else 
							previousIngameMusicId = -1;
					}
					// A reused player resumes from its paused position instead of restarting.
					if (!mp.isPlaying())
						mp.start();
				} else {
					if (music == MUSIC_MENU)
						mp = MediaPlayer.create(context, MENU_MELODY);
					else if (music == MUSIC_GAME) {
						mp = MediaPlayer.create(context, 
								(GameActivity.setId==77) ? INGAME_ACHIEVEMENT : 
						        INGAME_MELODIES[ GameActivity.setId % INGAME_MELODIES.length ]);
						previousIngameMusicId = (GameActivity.setId!=77) ? (GameActivity.setId % INGAME_MELODIES.length) : -1;
					} else {
						Log.e(TAG, "unsupported music number - " + music);
						return;
					}
					
					players.put(music, mp);
					float vol = getMusicVolume(context);
					Log.d(TAG, "Setting music volume to " + vol);
					mp.setVolume(vol, vol);

					// Start errors are only logged, and the player stays in the map for later
					// calls.
					try {
						mp.setLooping(true);
						mp.start();
						
					} catch (Exception error) {
						Log.e(TAG, error.getMessage(), error);
					}
				}
			}
		}
	}

	/**
	 * With release false, players only pause and stay cached for reuse; with true, playing ones are
	 * stopped, released and dropped from the map. Either way no music counts as current
	 * afterwards.
	 */
	public static void pause(boolean release) {
		// Players that are not playing are skipped, so with release true they stay cached and
		// unreleased.
		Collection<MediaPlayer> mps = players.values();
		Iterator<MediaPlayer> it = mps.iterator();
		while (it.hasNext()) {
			MediaPlayer mp = it.next();
			if (mp.isPlaying()) {
				mp.pause();
				if (release) {
					mp.seekTo(0);
					mp.stop();
					mp.release();
					// Removing through the iterator drops the released player from the map while
					// the loop is running.
					it.remove();
				}
			}
		}
		if (currentMusic != MUSIC_PREVIOUS) {
			previousMusic = currentMusic;
			Log.d(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = -1;
		Log.d(TAG, "Current music is now [" + currentMusic + "]");
	}

	public static void updateVolumeFromPrefs(Context context) {
		try {
			float volume = getMusicVolume(context);
			Log.d(TAG, "Setting music volume to " + volume);
			Collection<MediaPlayer> mps = players.values();
			for (MediaPlayer mp : mps) {
				mp.setVolume(volume, volume);
			}
		} catch (Exception error) {
			Log.e(TAG, error.getMessage(), error);
		}
	}

	public static void release() {
		Log.d(TAG, "Releasing media players");
		Collection<MediaPlayer> mps = players.values();
		for (MediaPlayer mp : mps) {
			if (mp == null)
				continue;
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
			} catch (Exception error) {
				Log.e(TAG, error.getMessage(), error);				
			}
		}
		// Clearing the values view empties the map itself, so later starts create fresh players.
		mps.clear();
		if (currentMusic != MUSIC_PREVIOUS) {
			previousMusic = currentMusic;
			Log.d(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = -1;
		Log.d(TAG, "Current music is now [" + currentMusic + "]");
	}
}
