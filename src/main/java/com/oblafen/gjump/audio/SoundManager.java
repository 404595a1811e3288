/*
 * Plays short sound effects from one shared SoundPool: init creates the pool and loads each effect
 * under a numeric game id, and the play methods look that id up and play it once without looping.
 * setContext must come before init, because loading reads the stored context, and init must run
 * before any play call. Nothing plays while the music setting in GameConfig is off.
 */
package com.oblafen.gjump.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.oblafen.gjump.R;
import com.oblafen.gjump.utils.GameConfig;

import java.util.HashMap;
import java.util.Random;

public final class SoundManager {

	private Context context;
	
	private SoundPool soundPool;
	
	/**
	 * Maps game sound ids (1, 2, 101–104, 201, 1000–1018, 2000–2008) to the ids SoundPool.load
	 * returns.
	 */
	private HashMap soundIds;

    static final Random random = new Random();
    
    private static final int hitWallSounds[] = {
        R.raw.hit_wall_1,
        R.raw.hit_wall_2,
        R.raw.hit_wall_3,
        R.raw.hit_wall_4,
        R.raw.hit_wall_5,
        R.raw.hit_wall_6,
        R.raw.hit_wall_7,
        R.raw.hit_wall_8,
        R.raw.hit_wall_9,
        R.raw.hit_wall_10,
        R.raw.hit_wall_11,
        R.raw.hit_wall_12,
        R.raw.hit_wall_13,
        R.raw.hit_wall_14,
        R.raw.hit_wall_15,
        R.raw.hit_wall_16,
        R.raw.hit_wall_17,
        R.raw.hit_wall_18,
        R.raw.hit_wall_19,
    };
    
    private static final int bonusSounds[] = {
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
        R.raw.bonus_g,
    };
	
	private static SoundManager instance = null;
	
	protected SoundManager() {}
	
	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	private void loadSound(int index, int resId) {
		soundIds.put(index, soundPool.load(context, resId,1));
	}
	
	public final void playSound(int id) {
	    // Sound effects are gated on the music setting, not the particles setting.
	    if(GameConfig.isMusicEnabled()) {
            /* Play a sound once, with looping off */
	    	if(id == 1000) {
    	    	// Id 1000 stands for the whole hit-wall group: a random offset from 0 to 18 picks
    	    	// one of ids 1000–1018, so repeated wall hits vary.
    	    	soundPool.play((Integer)soundIds.get(id + random.nextInt(hitWallSounds.length)), 1, 1, 1, 0, 1);
    		} else {
    			soundPool.play((Integer)soundIds.get(id), 1, 1, 1, 0, 1); 
    		}
	    }
	}

    public final void playSoundAtVolume(int id, float volume) {
        if (GameConfig.isMusicEnabled()) {
            if (id == 1000) {
                // Same random hit-wall pick as playSound, but with the given volume on both
                // channels.
                soundPool.play((Integer) soundIds.get(id
                        + random.nextInt(hitWallSounds.length)), volume,
                        volume, 1, 0, 1);
            } else {
                soundPool.play((Integer) soundIds.get(id), volume, volume, 1, 0,
                        1);
            }
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void init() {

        // At most four effects sound at the same time.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();

        /* Load the button sounds */
        loadSound(1, R.raw.button);
        loadSound(2, R.raw.button_rr);

        /* load the game sounds */
        loadSound(101, R.raw.point);
        loadSound(102, R.raw.hit_killer);
        loadSound(103, R.raw.shift);
        loadSound(104, R.raw.shift);
        loadSound(201, R.raw.finish);

        // Ids come from array position, so adding a hit-wall sound also widens the range the
        // random pick in the play methods covers.
        for (int i = 0; i < hitWallSounds.length; i++) {
            loadSound(1000 + i, hitWallSounds[i]);
        }
        
        for (int i = 0; i < bonusSounds.length; i++) {
            loadSound(2000 + i, bonusSounds[i]);
        }

    }
}
