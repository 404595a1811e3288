/*
 * Runs one puzzle level. onCreate reads the set, level and progress from the launching Intent into
 * static fields, shows a GameView, and lays a score overlay on top of it. Game code posts score
 * changes and reload or refresh decisions through a static Handler that exists only between
 * onResume and onPause, so posts made while paused are dropped. The pause, fail and finished
 * dialogs are built on demand, and static helpers that take the activity let separate listener
 * classes drive them. returnResult hands the move count back to the caller. After the first
 * resume, returning to the level reopens the pause menu unless another dialog is showing.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.game.GameView;
import com.oblafen.gjump.game.LevelController;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.GameConfig;
import com.oblafen.gjump.utils.PuzzleData;
import com.oblafen.gjump.utils.SelectionListener;
import com.oblafen.gjump.utils.TutorialDialog;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity implements SelectionListener{

	/**
	 * Static, so other classes reach the current level's view without a reference to the activity;
	 * each onCreate replaces it.
	 */
	public static GameView gameView;
	public TextView scoreText;

	private boolean firstRun = true;//Set to true to avoid onResume from displaying the pause menu.

	Intent launchIntent;

	//Shared state; set, level and progress come from the launching Intent.
	public static AssetManager assets;
	public static int setId, levelId, levelProgress;
	/**
	 * Created in onCreate and again in every onResume, and set to null in onPause. Callers copy it
	 * to a local before testing it.
	 */
	private static Handler handler;

	/**
	 * Each dialog stays null until first shown and is kept afterwards, so isShowing checks can
	 * stop a second copy from opening.
	 */
	Dialog pauseDialog = null, startDialog=null, failDialog=null, finishedDialog=null;

	TextView maxScoreText;
	/**
	 * Reset to true whenever the pause menu is built; disableMenu clears it.
	 */
	boolean menuEnabled = true;
	RelativeLayout ingameLayout = null;

	/**
	 * Reuses the launching Intent as the result, so the original extras go back with numMoves and
	 * levelId. Music stops before the activity finishes.
	 */
	public final void returnResult(int numMoves){
		launchIntent.putExtra("numMoves", numMoves);
		launchIntent.putExtra("levelId", levelId);
		setResult(RESULT_OK, launchIntent);
		MusicManager.stopAll(false);
		finish();
	}

	/**
	 * Runs ScoreUpdater on the thread that created the handler; while paused the update is simply
	 * lost.
	 */
	public final void updateScore(int score, boolean atRest){
		// One read of the static handler: onPause may null it on the UI thread meanwhile.
		Handler h = handler;
		if(h != null) h.post(new ScoreUpdater(this, score, atRest));
	}

	/**
	 * SelectionListener callback, registered on the controller in every onResume. A selection
	 * always reports the score as at rest.
	 */
	@Override
	public final void onItemSelected(int score) {
		updateScore(score, true);
	}

	/**
	 * Chooses between reload and refresh by the level's move limit. With a limit of 12, s = 13
	 * posts GameReloadRunnable, while s = 12 (equal counts as within) posts GameRefreshRunnable.
	 */
	public final void reportScore(int s){
		Handler h = handler;
		if(h == null) return;

		int limit = PuzzleData.getLimit(setId, levelId);
		if(s > limit) h.post(new GameReloadRunnable(this));
			else h.post(new GameRefreshRunnable(this));
	}

	/**
	 * A new dialog is built on every call unless one is already visible, so repeated Back or Menu
	 * presses never stack pause menus.
	 */
	final void showPauseMenu()
	{
		if(pauseDialog == null || !pauseDialog.isShowing())
		{
			pauseDialog = new Dialog(this, R.style.pauseMenuStyle);

			//Hide the dialog title.
			pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			pauseDialog.setContentView(R.layout.dialog_pause);
			pauseDialog.setCancelable(true);
			pauseDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			menuEnabled = true;
			pauseDialog.setOnKeyListener(new MenuKeyListener(this));
			// The sound button's background reflects the music setting at the moment the menu is
			// built.
			setSoundButtonBackground(pauseDialog, (GameConfig.isMusicEnabled()
					? R.drawable.button_sounds_on
					: R.drawable.button_sounds_off));

			// A click on the inner body goes to its own listener and does not reach the outer
			// layout. Only taps outside the panel hit the outer layout's dismiss listener.
			pauseDialog.setOnCancelListener(new DialogCancelListener(this));

			((LinearLayout)pauseDialog.findViewById(R.id.layout_pauseDialog))
				.setOnClickListener(new GameDialogDismissClick(this));
			((RelativeLayout)pauseDialog.findViewById(R.id.layout_pauseDialog_body))
				.setOnClickListener(new GameEmptyClick(this));
			((Button)pauseDialog.findViewById(R.id.button_menu_menu))
				.setOnClickListener(pauseMenuListener);
			((Button)pauseDialog.findViewById(R.id.button_menu_resume))
				.setOnClickListener(pauseResumeListener);
			((Button)pauseDialog.findViewById(R.id.button_menu_restart))
				.setOnClickListener(pauseRestartListener);
			((Button)pauseDialog.findViewById(R.id.button_menu_sounds))
				.setOnClickListener(pauseSoundsListener);

			//Show menu.
			pauseDialog.show();
		}
	}

    /**
     * Loops the fade_star animation indefinitely on the given view, with FadeLoopListener
     * attached.
     */
    private void startStarAnimation(View view) {
	    Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_star);
	    a.setRepeatCount(Animation.INFINITE);
	    a.setAnimationListener(new FadeLoopListener(this, view));
	    view.startAnimation(a);
    }

    /**
     * Static bridge that lets listener classes start the private star animation.
     */
    static void animateStar(GameActivity self, View view) {
    	self.startStarAnimation(view);
    }

    static void setSoundButtonBackground(Dialog dialog, int background)
    {
    	((Button)dialog.findViewById(R.id.button_menu_sounds)).setBackgroundResource(background);
    }

    /**
     * Unlike the finished dialog, this returns early if a fail dialog is already visible. It hides
     * the start and pause dialogs but leaves any finished dialog alone.
     */
    static void showFailDialog(GameActivity self){
    	//Avoid re-show dialog.
		if(self.failDialog != null && self.failDialog.isShowing()) return;

		//Hide other dialogs.
		if(self.startDialog != null) self.startDialog.dismiss();
		if(self.pauseDialog != null) self.pauseDialog.dismiss();

		self.failDialog = new Dialog(self, R.style.simpleDialogStyle);
		self.failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		self.failDialog.setContentView(R.layout.dialog_fail);
		self.failDialog.setCancelable(true);
		self.failDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((TextView)self.failDialog.findViewById(R.id.header_failDialog))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.failDialog.findViewById(R.id.textView_failDialog_menu))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.failDialog.findViewById(R.id.textView_failDialog_next))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.failDialog.findViewById(R.id.textView_failDialog_restart))
			.setTypeface(HomeActivity.scoreTypeface);
		self.failDialog.setOnCancelListener(new GameExitCancelListener(self));
		self.failDialog.findViewById(R.id.button_failDialog_menu)
			.setOnClickListener(new GameQuitConfirmClick(self));
		self.failDialog.findViewById(R.id.button_failDialog_restart)
			.setOnClickListener(new GameRetryClick(self));
		self.failDialog.findViewById(R.id.button_failDialog_next)
			.setOnClickListener(new GameNextLevelClick(self));
		self.failDialog.show();

		if(!SplashActivity.konamiUnlocked)
		{
			//Level result parameters; built but not sent.
			Map<String, String> params = new HashMap<String, String>();
			// Ids are zero-based and shown one-based: setId 0 and levelId 4 become "1", "5" and
			// "1.5".
			params.put("Set ID", "" + (GameActivity.setId+1));
			params.put("Level ID", "" + (GameActivity.levelId+1));
			params.put("Set and Level ID", (GameActivity.setId+1) + "." + (GameActivity.levelId+1));
			params.put("Moves", "" + LevelController.score);
			params.put("State", "Failed");
		}
    }

    static void disableMenu(GameActivity self) {
    	self.menuEnabled = false;
    }

    /**
     * Does not check for an existing finished dialog; it dismisses all three others and always
     * builds a new one.
     */
    static void showFinishedDialog(GameActivity self) {
		//Hide other dialogs.
		if(self.startDialog != null) self.startDialog.dismiss();
		if(self.pauseDialog != null) self.pauseDialog.dismiss();
		if(self.failDialog != null) self.failDialog.dismiss();

		self.finishedDialog = new Dialog(self, R.style.simpleDialogStyle);
		self.finishedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The result picks the layout. Within the rule gives the star layout; otherwise the score
		// layout is used.
		boolean perfect = PuzzleData.isWithinRule(setId, levelId, LevelController.score);

		// The star loops its fade, and the letter stays invisible; GameStarsClick receives both
		// views.
		if(perfect) {
			self.finishedDialog.setContentView(R.layout.dialog_finished_best);

			ImageView star = (ImageView) self.finishedDialog.findViewById(R.id.dialog_finished_star);
			self.startStarAnimation(star);

			TextView letter = (TextView) self.finishedDialog.findViewById(R.id.header_finished_letter);
			letter.setVisibility(View.INVISIBLE);

			star.setOnClickListener(new GameStarsClick(self, star, letter));
		} else {
			// The score header shows moves over limit, for example "15/12" for 15 moves on a level
			// limited to 12.
			self.finishedDialog.setContentView(R.layout.dialog_finished);
			((TextView)self.finishedDialog.findViewById(R.id.header_finished_score)).setText(LevelController.score + "/" + PuzzleData.getLimit(setId, levelId));
			((TextView)self.finishedDialog.findViewById(R.id.header_finished_score)).setTypeface(HomeActivity.scoreTypeface);
		}

		((TextView)self.finishedDialog.findViewById(R.id.header_finishedDialog))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.finishedDialog.findViewById(R.id.header_finished_level))
			.setText(GameActivity.setId==77 ? "777" : GameActivity.setId + 1 + "." + (GameActivity.levelId + 1));
		((TextView)self.finishedDialog.findViewById(R.id.header_finished_level))
			.setTypeface(HomeActivity.scoreTypeface);
		self.finishedDialog.setCancelable(true);
		self.finishedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((TextView)self.finishedDialog.findViewById(R.id.textView_finishedDialog_menu))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.finishedDialog.findViewById(R.id.textView_finishedDialog_next))
			.setTypeface(HomeActivity.scoreTypeface);
		((TextView)self.finishedDialog.findViewById(R.id.textView_finishedDialog_restart))
			.setTypeface(HomeActivity.scoreTypeface);
		// Cancelling through Back goes to GameDialogCancelListener; the three buttons each have
		// their own listener.
		self.finishedDialog.setOnCancelListener(new GameDialogCancelListener(self));
		self.finishedDialog.findViewById(R.id.button_finishedDialog_menu)
			.setOnClickListener(new GameDialogCloseClick(self));
		self.finishedDialog.findViewById(R.id.button_finishedDialog_next)
			.setOnClickListener(new GameChooseLevelClick(self));
		self.finishedDialog.findViewById(R.id.button_finishedDialog_restart)
			.setOnClickListener(new GameRestartClick(self));
		self.finishedDialog.show();

		if(!SplashActivity.konamiUnlocked) {
			//Level result parameters; built but not sent.
			Map<String, String> params = new HashMap<String, String>();
			params.put("Set ID", "" + (GameActivity.setId + 1));
			params.put("Level ID", "" + (GameActivity.levelId + 1));
			params.put("Set and Level ID", (GameActivity.setId + 1) + "." + (GameActivity.levelId + 1));
			params.put("Moves", "" + LevelController.score);
			// Uses the same rule check as the layout choice above, so the state agrees with the
			// dialog shown.
			params.put("State", PuzzleData.isWithinRule(setId, levelId, LevelController.score) ? "Perfect" : "Done");
		}
    }

    /**
     * Back never leaves the level directly; it only opens the pause menu.
     */
    @Override
    public void onBackPressed()
	{
		showPauseMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Replaced below by the overlay's TextView, so any update before inflation targets a
		// detached view.
		scoreText = new TextView(this);

    	firstRun = true;
    	// A handler also exists during creation; onResume replaces it.
    	handler = new Handler();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		assets = getResources().getAssets();

		// The Intent must carry extras. getInt yields 0 for any missing key among levelsSetId,
		// levelId and levelProgress.
		launchIntent = getIntent();
		Bundle bundle = launchIntent.getExtras();
		setId = bundle.getInt("levelsSetId");
		levelId = bundle.getInt("levelId");
		levelProgress = bundle.getInt("levelProgress");
		// The GameView fills the content, and addContentView then stacks the overlay above it, so
		// the buttons and score draw on top of the game.
		gameView = new GameView(this, setId, levelId);
		setContentView(gameView);

		ingameLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.ingame_misc, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((Button)ingameLayout.findViewById(R.id.button_ingame_menu)).setOnClickListener(new RestartClickListener(this));
		((Button)ingameLayout.findViewById(R.id.button_ingame_restart)).setOnClickListener(new ResetClickListener(this));
		scoreText = ((TextView)ingameLayout.findViewById(R.id.textView_ingame_actScore));
		scoreText.setText("0");
		scoreText.setTypeface(HomeActivity.scoreTypeface);
		maxScoreText = (TextView)ingameLayout.findViewById(R.id.textView_ingame_maxScore);
		maxScoreText.setTypeface(HomeActivity.scoreTypeface);
		// Shows the limit after the running score, for example "0" beside "/12".
		maxScoreText.setText("/" + PuzzleData.getLimit(setId, levelId));
		addContentView(ingameLayout, params);


		// The returned instance is unused; the call is made with this activity before the static
		// loadScores.
		GameProgress.getInstance(this);
		GameProgress.loadScores(setId);

		// Stored as startDialog so that onPause dismisses it, onResume skips the pause menu while
		// it shows, and both result dialogs hide it.
		if(TutorialDialog.isOrigin(setId, levelId)){
			startDialog = new TutorialDialog(this);
			startDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			startDialog.show();
		}
	}

	/**
	 * These fields are set during construction, before onCreate, and each captures this activity.
	 */
	View.OnClickListener pauseMenuListener = new GameDismissListener(this);

	//Resume game.
	View.OnClickListener pauseResumeListener = new GamePauseDismissClick(this);

	//Restart level.
	View.OnClickListener pauseRestartListener = new DismissDialogListener(this);

	//Toggle sounds in the game Activity.
	View.OnClickListener pauseSoundsListener = new SoundToggleListener(this);

	/**
	 * The Menu key toggles the pause menu and is consumed; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(pauseDialog == null || !pauseDialog.isShowing()) showPauseMenu();
				else pauseDialog.dismiss();
			return true;
		} else return super.onKeyDown(keyCode, msg);
	}

	/**
	 * The handler is cleared before the game thread stops, so posts from the thread's last moments
	 * are dropped. Only the pause and start dialogs are dismissed; the fail and finished dialogs
	 * survive the pause.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		handler = null;
		gameView.stopGameThread();

		if(pauseDialog != null) pauseDialog.dismiss();
		if(startDialog != null) startDialog.dismiss();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		// Music stops only when MusicManager.playing is false, and playing is then left false.
		if (!MusicManager.playing) {
			MusicManager.stopAll(false);
			MusicManager.playing = false;
		}
	}

	/**
	 * The handler is created before the game thread starts, so posts from the thread have a
	 * target. The listener is re-registered on every resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		handler = new Handler();
		gameView.startGameThread();
		gameView.controller.setListener(this);

		//Show the pause menu when returning to a level with no other dialog open.
		if(!firstRun &&
				((startDialog == null || !startDialog.isShowing()) &&
				(failDialog == null || !failDialog.isShowing()) &&
				(finishedDialog == null || !finishedDialog.isShowing()))
		) {
			showPauseMenu();
		}
		// playing is reset before starting the level's music with id 1; the home screen uses 0.
		MusicManager.playing = false;
		MusicManager.play(this, 1);
		// Cleared only after the check above, so the first resume after onCreate never opens the
		// pause menu.
		firstRun = false;
	}
}
