package com.oblafen.gjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.game.Play;
import com.oblafen.gjump.prefs.GameProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Job 17: the menu theme, the level theme by world, click and game sounds, all silent when off. */
public class SoundTest extends AppTestCase {

	/** The raw resource of the one theme playing, or 0. */
	private static int playing() {
		// The static map of MusicManager's players, read by reflection.
		Map<?, MediaPlayer> players = ReflectionHelpers.getStaticField(MusicManager.class, "players");
		int track = 0;
		for (MediaPlayer player : players.values())
			if (player.isPlaying()) {
				// At most one theme may play at once; a second one fails here.
				assertEquals(0, track);
				track = shadowOf(player).getSourceResId();
			}
		return track;
	}

	private static ShadowSoundPool sounds() {
		// The pool is a private field, read by reflection.
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
	}

	private static LevelSelectActivity levelSelect(int world) {
		// Opened straight from an intent with the world id, without home and the world select.
		return Robolectric.buildActivity(LevelSelectActivity.class, new Intent().putExtra("levelsSetId", world))
				.setup().get();
	}

	/** Leaves a game through its pause menu. */
	private static void leave(GameActivity game) {
		game.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_menu_menu).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void themesByScreenAndWorldAndSoundsSilentWhenOff() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals(R.raw.party_moment, playing());
		LevelSelectActivity select = levelSelect(0);
		// The level select keeps the menu theme going.
		assertEquals(R.raw.party_moment, playing());

		// an even world: latenite; the click, a bounce, the finish and the restart button sound
		GameActivity game = Play.start(select, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
		assertEquals(R.raw.latenite, playing());
		// The tutorial dialog is closed with a tap before the shot.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_tutorialdialog).performClick();
		Play.shootAtGoal();
		assertEquals(1, Play.frames(200));
		assertTrue(sounds().wasResourcePlayed(R.raw.finish));
		boolean bounced = false;
		for (int i = 1; i <= 19; i++)
			bounced |= sounds().wasResourcePlayed(game.getResources().getIdentifier("hit_wall_" + i, "raw", game.getPackageName()));
		assertTrue(bounced);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.button_finishedDialog_restart).performClick();
		assertTrue(sounds().wasResourcePlayed(R.raw.button_rr));
		leave(game);
		// Leaving the game leaves no theme playing until a menu screen starts one.
		assertEquals(0, playing());

		// the bonus level (set 77): mountain_blues
		GameProgress.unlockAchievement(0);
		select.findViewById(R.id.button_levelSelect_achievement).performClick();
		// The bonus intent is only taken here, then started by hand.
		Intent bonus = shadowOf(select).getNextStartedActivity();
		assertEquals(77, bonus.getIntExtra("levelsSetId", -1));
		game = Robolectric.buildActivity(GameActivity.class, bonus).setup().get();
		assertEquals(R.raw.mountain_blues, playing());
		leave(game);

		// back on a menu screen: the menu theme; an odd world: crystal_horizon
		select = levelSelect(1);
		assertEquals(R.raw.party_moment, playing());
		game = Play.start(select, 0);
		assertEquals(R.raw.crystal_horizon, playing());

		// sounds off in the pause menu: no theme, no click, no game sound; on again: the theme
		game.onBackPressed();
		Dialog pause = ShadowDialog.getLatestDialog();
		pause.findViewById(R.id.button_menu_sounds).performClick();
		assertEquals(0, playing());
		// Forgets earlier sounds, so the checks below only see what plays while sounds are off.
		sounds().clearPlayed();
		pause.findViewById(R.id.button_menu_resume).performClick();
		game.findViewById(R.id.button_ingame_restart).performClick();
		assertFalse(sounds().wasResourcePlayed(R.raw.button));
		assertFalse(sounds().wasResourcePlayed(R.raw.button_rr));
		game.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_menu_sounds).performClick();
		assertEquals(R.raw.crystal_horizon, playing());
		// Switching sounds back on plays the click again.
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
	}
}
