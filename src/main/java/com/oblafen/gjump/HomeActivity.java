/*
 * Drives the main menu. It loads the shared score typeface once, wires the play, share, market and
 * sound buttons, starts looping highlight animations, loads settings and sound, and runs
 * decorative branch animations. Each entry of branchAnimIds animates one branch view from
 * branchViewIds, chosen at random. shownBranches records the indices in use, so no pick lands on a
 * view already in use. Back opens an exit confirmation dialog. onResume restarts the menu music
 * and shows the Android button once 30 levels are completed, saving a flag so the count is skipped
 * later.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.GameConfig;

import java.util.LinkedList;

public class HomeActivity extends Activity
{
	/**
	 * Stays null until this activity's first onCreate; GameActivity's dialogs read it too, and
	 * later instances reuse the loaded typeface.
	 */
	public static Typeface scoreTypeface = null;

	/**
	 * Holds 54 branch views, in six groups of nine.
	 */
	private static final int[] branchViewIds = {
		R.id.br11, R.id.br12, R.id.br13,
		R.id.br14, R.id.br15, R.id.br16,
		R.id.br17, R.id.br18, R.id.br19,
		R.id.br21, R.id.br22, R.id.br23,
		R.id.br24, R.id.br25, R.id.br26,
		R.id.br27, R.id.br28, R.id.br29,
		R.id.br31, R.id.br32, R.id.br33,
		R.id.br34, R.id.br35, R.id.br36,
		R.id.br37, R.id.br38, R.id.br39,
		R.id.br41, R.id.br42, R.id.br43,
		R.id.br44, R.id.br45, R.id.br46,
		R.id.br47, R.id.br48, R.id.br49,
		R.id.br51, R.id.br52, R.id.br53,
		R.id.br54, R.id.br55, R.id.br56,
		R.id.br57, R.id.br58, R.id.br59,
		R.id.br61, R.id.br62, R.id.br63,
		R.id.br64, R.id.br65, R.id.br66,
		R.id.br67, R.id.br68, R.id.br69
	};
	
	/**
	 * Holds 21 entries cycling through three animations. Since 21 ≤ 54, the free-index search in
	 * animateBranch always ends.
	 */
	private static final int[] branchAnimIds = {
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3,
		R.anim.home_branim_1, R.anim.home_branim_2, R.anim.home_branim_3
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		setContentView(R.layout.home);

		if(scoreTypeface == null){
			scoreTypeface = Typeface.createFromAsset(getAssets(), "ScoreF");
		}

		ImageView play = (ImageView)findViewById(R.id.button_home_play);
		play.setOnClickListener(playListener);


		((Button)findViewById(R.id.button_home_facebook)).setOnClickListener(facebookListener);
		((Button)findViewById(R.id.button_home_twitter)).setOnClickListener(twitterListener);
		((Button)findViewById(R.id.button_home_gplus)).setOnClickListener(gplusListener);
		((Button)findViewById(R.id.button_home_android)).setOnClickListener(androidListener);

		((TextView)findViewById(R.id.header_home)).setTypeface(scoreTypeface);

		soundButton = (Button)findViewById(R.id.button_home_sounds);
		soundButton.setOnClickListener(soundsListener);
		// soundButton must be assigned before this call, which dereferences it.
		updateSoundButton();

		startRepeatAnimation(findViewById(R.id.imageView_home_playHighlight), R.anim.rot_play_highlight);
		startRepeatAnimation(findViewById(R.id.button_home_play), R.anim.fade_play);

		//Load Game settings.
		GameProgress.getInstance(this);
		GameProgress.loadSettings();

		// The context is set before init.
		SoundManager.getInstance().setContext(getBaseContext());
		SoundManager.getInstance().init();


		//Branch placement/animation:
		shownBranches.clear();	
		
		// shownBranches is static and is cleared just above, before reuse. Every branch starts
		// hidden, and only the views animateBranch picks become visible.
		for (int branchId : branchViewIds) {
			View v = findViewById(branchId);
			v.setVisibility(View.INVISIBLE);
		}

		for (int branchAnim : branchAnimIds) {
			animateBranch(branchAnim);
		}
		
		GameProgress.getInstance(this);
		// The saved flag is copied into the static field on every menu creation.
		feedbackDialogShown = GameProgress.loadFlag("feedbackDialogShown");
	}

	@Override
	protected void onPause() {
		super.onPause();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		// Music stops only when MusicManager.playing is false.
		if (!MusicManager.playing) {
			MusicManager.stopAll(false);
			MusicManager.playing = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateSoundButton();
		MusicManager.playing = false;
		// Menu music uses id 0, while the level screen uses 1.
		MusicManager.play(this, 0);

		//Show Android button once at least 30 levels are completed
		GameProgress.getInstance(this);
		// Once the flag is saved, later resumes skip counting. With 29 completed the button stays
		// invisible; at 30 the flag is saved and the button is shown.
		if (GameProgress.loadFlag("finishedSeveralLevels")) {
			findViewById(R.id.button_home_android).setVisibility(View.VISIBLE);
		} else {
			GameProgress.getInstance(this);
			if (GameProgress.countAllCompleted() < 30) {
				findViewById(R.id.button_home_android).setVisibility(View.INVISIBLE);
			} else {
				GameProgress.getInstance(this);
				GameProgress.saveFlag("finishedSeveralLevels");
				findViewById(R.id.button_home_android).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Each listener is created with the activity during construction, before onCreate runs.
	 */
	View.OnClickListener playListener = new LevelSelectClickListener(this);
	View.OnClickListener facebookListener = new FacebookClickListener(this);
	View.OnClickListener gplusListener = new GooglePlusClickListener(this);
	View.OnClickListener twitterListener = new TwitterClickListener(this);
	View.OnClickListener androidListener = new MarketClickListener(this);
	View.OnClickListener soundsListener = new MusicButtonListener(this);
	Button soundButton;

	/**
	 * Chooses the on or off drawable from the current music setting; onCreate and onResume both
	 * call it.
	 */
	final void updateSoundButton() {
		if (GameConfig.isMusicEnabled()) {
			soundButton.setBackgroundResource(R.drawable.button_sounds_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.button_sounds_off);
		}
	}

	/**
	 * Builds a new exit dialog on every Back press. YES and NO listeners get both this activity
	 * and the dialog.
	 */
	@Override
	public void onBackPressed() {
		Dialog exitDialog;
		exitDialog = new Dialog(this, R.style.simpleDialogStyle);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.dialog_exit);
		exitDialog.setCancelable(true);
		exitDialog.getWindow().setLayout(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT
		);
		((TextView)(exitDialog.findViewById(R.id.header_exitDialog)))
			.setTypeface(scoreTypeface);
		exitDialog.setOnCancelListener(new DismissOnCancelListener(this));

		//Exit on YES press.
		((ImageButton)(exitDialog.findViewById(R.id.button_exitDialog_yes)))
				.setOnClickListener(new ExitClickListener(this, exitDialog));

		//Return to menu on NO press.
		((ImageButton)(exitDialog.findViewById(R.id.button_exitDialog_no)))
				.setOnClickListener(new HomeDialogDismissListener(this, exitDialog)
		);

		//Show dialog
		exitDialog.show();
	}

	//Indices of the branch views currently animating:
	static final LinkedList shownBranches = new LinkedList();

	//Picks a random free branch view and a random start offset for the given branch animation.
	final void animateBranch(int animationId) {

		// The loop only ends while a free index remains, so there must never be more entries in
		// branchAnimIds than branch views.
		int branchIdx = GameUtils.randomBelow(branchViewIds.length);
		// Redraws until the index is unused. With indices 3 and 7 taken, a draw of 7 is rejected
		// and drawn again. contains(int) autoboxes, so it matches the stored Integer values.
		while (shownBranches.contains(branchIdx)) {
			branchIdx = GameUtils.randomBelow(branchViewIds.length);
		}

		Animation animation = AnimationUtils.loadAnimation(this, animationId);
		// The random start offset, in milliseconds, staggers the branches so they do not all begin
		// together.
		animation.setStartOffset(GameUtils.randomBelow(2500));

		View target = findViewById(branchViewIds[branchIdx]);
		target.setVisibility(View.VISIBLE);
		// Recorded before the animation starts, so later picks skip this index.
		shownBranches.add(Integer.valueOf(branchIdx));

		// The listener receives the view, its index and the animation id.
		animation.setAnimationListener(new HideAnimationListener(this, target,
			branchIdx,
			animationId
		));

		target.startAnimation(animation);
	}

	/**
	 * Loops the given animation on the view indefinitely, with LoopingAnimationListener attached.
	 */
	private void startRepeatAnimation(View view, int anim) {
		Animation a = AnimationUtils.loadAnimation(this, anim);
		// The animation loops until the view stops it.
		a.setRepeatCount(Animation.INFINITE);
		a.setAnimationListener(new LoopingAnimationListener(this, anim, view));
		view.startAnimation(a);
	}

	/**
	 * Loaded from the saved "feedbackDialogShown" flag in onCreate.
	 */
	public static boolean feedbackDialogShown = false;
}
