/*
 * Loads every sound effect into one SoundPool and maps the game's index constants to the pool's
 * sound ids. Effects play on request only when GameConfig enables sound. setContext must be called
 * before anything loads, because loading reads the stored context. Wall hits and bonuses each take
 * a block of consecutive indexes, and a wall-hit request picks one index of its block at random.
 * If the pool or map is missing, the index is absent, or playing throws, the pool is released and
 * every sound is loaded again.
 */
package com.oblafen.gjump.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.oblafen.gjump.R;
import com.oblafen.gjump.utils.GameConfig;

import java.util.HashMap;
import java.util.Random;

/** Sounds manager that plays all game sounds. It's a singleton. */
public class SoundManager {

	static final Random random = new Random();

	public static final int SOUND_BUTTON = 1;
	public static final int SOUND_BUTTON_RR = 2;
	public static final int SOUND_POINT = 101;
	public static final int SOUND_HIT_KILLER = 102;
	public static final int SOUND_SHIFT = 103;
	public static final int SOUND_TELEPORT = 104;
	public static final int SOUND_FINISH = 201;
	public static final int SOUND_HIT_WALL = 1000;
	private static final int SOUND_HIT_WALL_RES [] = 
		{
			R.raw.hit_wall_1
			, R.raw.hit_wall_2
			, R.raw.hit_wall_3
			, R.raw.hit_wall_4
			, R.raw.hit_wall_5
			, R.raw.hit_wall_6
			, R.raw.hit_wall_7
			, R.raw.hit_wall_8
			, R.raw.hit_wall_9
			, R.raw.hit_wall_10
			, R.raw.hit_wall_11
			, R.raw.hit_wall_12
			, R.raw.hit_wall_13
			, R.raw.hit_wall_14
			, R.raw.hit_wall_15
			, R.raw.hit_wall_16
			, R.raw.hit_wall_17
			, R.raw.hit_wall_18
			, R.raw.hit_wall_19
		};
	public static final int SOUND_BONUS = 2000;
	private static final int SOUND_BONUS_RES [] = 
		{
			R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		,	R.raw.bonus_g
		};

	private static SoundManager instance = null;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;

	/** Protected constructor for singleton. */
	protected SoundManager() {}

	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Index is the game-side key and SoundID the raw resource; the pool's returned handle is
	 * stored under the key at priority 1.
	 */
	private void addSound(int Index, int SoundID) {
		int soundId = soundPool.load(context, SoundID, 1);
		soundPoolMap.put(Index, soundId);
	}

	public void loadAllSounds() {
		// At most four effects sound at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		addSound(SOUND_BUTTON, R.raw.button);
		addSound(SOUND_BUTTON_RR, R.raw.button_rr);
		addSound(SOUND_POINT, R.raw.point);
		addSound(SOUND_HIT_KILLER, R.raw.hit_killer);
		addSound(SOUND_SHIFT, R.raw.shift);
		// Teleport reuses the shift resource under its own index.
		addSound(SOUND_TELEPORT, R.raw.shift);
		addSound(SOUND_FINISH, R.raw.finish);
		// With 19 wall resources the keys are 1000 to 1018, and the nine bonus entries take keys
		// 2000 to 2008.
		for (int i = 0; i < SOUND_HIT_WALL_RES.length; i++)
			addSound(i + SOUND_HIT_WALL, SOUND_HIT_WALL_RES[i]);
		for (int i = 0; i < SOUND_BONUS_RES.length; i++)
			addSound(i + SOUND_BONUS, SOUND_BONUS_RES[i]);
	}

	public void playSound(int Index) {
		playSound(Index, 1f);
	}

	public void playSound(int Index, float volume) {
		if (!GameConfig.isMusicEnabled())
			return;
		int soundId;
		try {
			float streamVolume = volume;
			if (Index == SOUND_HIT_WALL) {
				// play random sound from SOUND_HIT_WALL_RES array
				Index += random.nextInt(SOUND_HIT_WALL_RES.length);
			}

			// Loading is asynchronous in SoundPool, so a sound played straight after this reload
			// may not yet be ready.
			if (soundPoolMap == null || soundPool == null || !soundPoolMap.containsKey(Index)) {
				Log.e("WTF 1", "=======================================");
				if (soundPoolMap != null)
					soundPoolMap.clear();
				if (soundPool != null)
					soundPool.release();
				loadAllSounds();
			}

			soundId = soundPoolMap.get(Index);
			// Left and right volume are equal, with priority 1, no loop and normal rate.
			soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
		} catch (Exception x) {
			Log.e("WTF 2", "=======================================");
			if (soundPool != null)
				soundPool.release();
			loadAllSounds();
		}

	}

}
