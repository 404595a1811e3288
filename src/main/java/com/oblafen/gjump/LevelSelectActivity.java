/*
 * Shows one world's levels as a grid of LevelButtons, each carrying its world, index and saved
 * score, and turns a long-press into a details dialog or, for a locked level, a locked-level
 * notice. The world comes from the launching intent's "levelsSetId" extra; populateLevels rebuilds
 * the whole layout, and runs again when a request-code-1 child returns RESULT_OK with a new world
 * and level. Back returns the world through finishWithResult, which sets MusicManager.playing so
 * onPause leaves the music running. onResume restarts the music and may show a one-time feedback
 * dialog.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.game.GameUtils;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.LevelButton;
import com.oblafen.gjump.utils.PuzzleData;

public class LevelSelectActivity extends Activity {
	
	/**
	 * World whose levels are shown; set from the launching intent in onCreate, replaced by a
	 * child's result in onActivityResult, and sent back by finishWithResult.
	 */
	int selectedWorld = 0;
	/**
	 * Holds the launching intent, reused as the result intent by finishWithResult. The data
	 * parameter of onActivityResult shadows this field and never replaces it.
	 */
	Intent data = null;
	
	View.OnClickListener achievementClick = new LevelSelectPlayClick(this);
	
	/**
	 * One instance is set on every level button built in populateLevels.
	 */
	View.OnClickListener levelClickListener = new LevelButtonClick(this);
	
	View.OnClickListener backClickListener = new LevelSelectBackClick(this);
	
	/**
	 * Populate layout with buttons representing the levels, giving them the appropriate state
	 * i.e. locked or unlocked.
	 */
	final void populateLevels(int world, int levelId) {
		// Dump the button layout into the activity
		setContentView(R.layout.levelselect);
		
		((TextView)findViewById(R.id.header_levelSelect))
			.setTypeface(HomeActivity.scoreTypeface);
		
		((Button)findViewById(R.id.button_levelSelect_back))
			.setOnClickListener(backClickListener);
		
		// Identify the button layout table
		final TableLayout layout = (TableLayout)findViewById(R.id.table_levelsSelect_levels);
		// Layout of the rows inside the table
		final TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, 1);
		
		// Describe the size of the buttons inside a row
		final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
		// Replaced with a new TableRow whenever k wraps, and the first pass always wraps, so it is
		// never null when a button is added.
		TableRow row = null;
		// Iterating through all the levels
		// i: Counting over the levels
		// j: Index of the current row, a new row starts every 7 buttons
		// k: Position of the button in its row (7 per row)
		int j = -1;
		// Starting k at 7 makes the first increment reach 8, which opens the first row and moves j
		// from -1 to 0 before any button is placed.
		int k = 7;
		
		// Fetch the scores for this world
		GameProgress.getInstance(this);
		// One entry per level: -1 marks a locked level (onCreateContextMenu shows the locked
		// dialog for it), 0 an open level with no score yet, and any other value the best score
		// shown in the details dialog.
		final int[] worldScoresArray = GameProgress.loadScores(world); 
		// A non-null message replaces the header and also suppresses the numbers drawn on unplayed
		// buttons below.
		String endingMessage = PuzzleData.findEndingMessage(worldScoresArray);
		if (endingMessage != null) {
			((TextView)findViewById(R.id.header_levelSelect)).setText(endingMessage);
		}
		
		// If there is no levelId specified and the second level is not locked, use an id no button has
		if (levelId == -1) {
			// Index 1 is read without checking the array length, so a world needs at least two
			// entries here.
			if (worldScoresArray[1] != -1) {
				levelId = -8;			
			}
		}
		
		for (int i = 0; i < worldScoresArray.length; i++) {
			k++;
			if (k >= 7) {
				k=0;
				j++;
							
				row = new TableRow(this);
				row.setWeightSum(7);
				row.setGravity(Gravity.CENTER);
			}
			
			// Buttons fill rows left to right, but level indices run down the columns: row j,
			// column k holds level 3*k+j, so the first row shows 0, 3, 6 up to 18 and the second
			// starts at 1. For 21 entries, three rows of 7, this visits each index 0 to 20 exactly
			// once.
			final int levelCounter = 3*k+j;
			
			RelativeLayout levelLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.level, null);			
			
			final LevelButton buttonLevel = (LevelButton)levelLayout.findViewById(R.id.imageButton_level);
			
			buttonLevel.setWorld(world);
			buttonLevel.setLevel(levelCounter);
			// The score becomes the button's state, which onCreateContextMenu reads back to choose
			// between the locked dialog and the details dialog.
			buttonLevel.setState(worldScoresArray[levelCounter]);
			
			TextView number = (TextView)levelLayout.findViewById(R.id.textView_level_id);
			// Only open, unplayed levels (score 0) show their 1-based number, e.g. index 4 gives 4
			// + 1 = 5 and then the text "5"; locked and scored levels stay blank, as does every
			// button once an ending message is shown.
			if (worldScoresArray[levelCounter] == 0 && endingMessage == null) {
				number.setText(levelCounter + 1 + "");
			}else{
				number.setText("");
			}
			
			// levelId is the level a child activity passed back through onActivityResult, so the
			// level just returned from blinks with an endlessly repeating fade.
			if (levelCounter == levelId) {
				Animation blinker = AnimationUtils.loadAnimation(this, R.anim.fade);
				blinker.setRepeatCount(Animation.INFINITE);
				blinker.setAnimationListener(new BlinkAnimationListener(this, buttonLevel));
				
				buttonLevel.startAnimation(blinker);
			}
			
			buttonLevel.setOnClickListener(levelClickListener);
			
			// Registering the button routes its long-presses to onCreateContextMenu.
			this.registerForContextMenu(buttonLevel);
		
			row.addView(levelLayout, rowParams);			
			
			// The row joins the table only after its seventh button (k == 6), so the array length
			// needs to be a multiple of 7 for every button to be shown.
			if (k < 6) continue;
			
			layout.addView(row, tableParams);
		}
		
		// Occasionally show the long-press hint
		if (GameUtils.randomBelow(50) <= 9) {
			Animation hint = AnimationUtils.loadAnimation(this, R.anim.levelselect_longpress);
		
			final View hintView = findViewById(R.id.textView_levelSelect_longPress); 
			((TextView)hintView).setTypeface(HomeActivity.scoreTypeface);
			hintView.setVisibility(View.VISIBLE);
			
			hint.setAnimationListener(new HideOnAnimationEnd(this, hintView));
			
			hintView.startAnimation(hint);	
		} else {
			// Both branches set the hint's visibility, so the layout's default state does not
			// matter.
			findViewById(R.id.textView_levelSelect_longPress).setVisibility(View.INVISIBLE);
		}
		
		
		// Display the current score for the world
		((TextView)findViewById(R.id.textView_levelSelect_perfects))
			.setTypeface(HomeActivity.scoreTypeface);
		final TextView perfectsView = (TextView)findViewById(R.id.textView_levelSelect_perfects);
		// As before every static GameProgress call in this class, getInstance(this) is called
		// first and its return value is dropped.
		GameProgress.getInstance(this);
		// The denominator is fixed at 21, a full world of three rows of 7, e.g. 5 perfect levels
		// shows "5/21".
		perfectsView.setText((GameProgress.countPerfect(world)) + "" + "/21");
		
		GameProgress.getInstance(this);
		// The unlock is stored the first time checkRule passes for this world's scores, so later
		// visits read it from GameProgress without checking again.
		boolean achievementUnlocked = GameProgress.isAchievementUnlocked(world);
		if (!achievementUnlocked) {
			if (PuzzleData.checkRule(world, worldScoresArray)) {
				GameProgress.getInstance(this);
				GameProgress.unlockAchievement(world);
				
				achievementUnlocked = true;
			}
		}
		
		// Checked after the unlock attempt, so an achievement earned on this visit already shows
		// the unlocked icon.
		if (achievementUnlocked) {
			// Change the icon to show that the achievement has been unlocked
			final ImageButton achievementsButton = (ImageButton)findViewById(R.id.button_levelSelect_achievement);
			
			achievementsButton.setImageResource(R.drawable.button_achievements);
		}
		
		
		findViewById(R.id.button_levelSelect_achievement).setOnClickListener(achievementClick);
	}
	
	/**
	 * Returns the world to the caller and closes. The launching intent is reused as result data,
	 * and MusicManager.playing is set before finish() so the following onPause returns early
	 * instead of stopping the music.
	 */
	final void finishWithResult() {
		if (data == null) {
			data = new Intent();
		}
		
		data.putExtra("levelsSetId", selectedWorld);
		setResult(Activity.RESULT_OK, data);
		
		MusicManager.playing = true;
		
		finish();
	}
	
	// Dialog describing the achievement of the current world
	static void showAchievementDialog(LevelSelectActivity activity) {
		final Dialog achievementDialog = new LevelSelectHelpDialog(activity, activity);
		achievementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		achievementDialog.setContentView(R.layout.dialog_locked_achievement);
		achievementDialog.setCancelable(true);
		achievementDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final TextView header = (TextView)achievementDialog.findViewById(R.id.header_achievementDialog);
		header.setTypeface(HomeActivity.scoreTypeface);
		// Worlds are 0-based, so world 0 is titled "#1".
		header.setText(activity.getResources().getText(R.string.achievement) + " #" + (activity.selectedWorld + 1));
		
		final int[] achievementTexts = {R.string.achiev1, R.string.achiev2, R.string.achiev3, R.string.achiev4};
		
		final TextView text = (TextView)achievementDialog.findViewById(R.id.text_achievementDialog);
		text.setTypeface(HomeActivity.scoreTypeface);
		// The modulo keeps the index inside the four texts, e.g. world 5 uses achiev2 because 5 %
		// 4 = 1.
		text.setText(activity.getResources().getText(achievementTexts[activity.selectedWorld % achievementTexts.length]));
		
		achievementDialog.show();
	}
	
	// Confirmation dialog before erasing the score of a level
	static void showEraseDialog(LevelSelectActivity activity, int world, int levelId) {
		final Dialog eraseDialog = new Dialog(activity, R.style.simpleDialogStyle);
		eraseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the exit-confirmation layout; only its header text is replaced with the erase
		// prompt.
		eraseDialog.setContentView(R.layout.dialog_exit);
		eraseDialog.setCancelable(true);
		eraseDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final TextView header = (TextView)eraseDialog.findViewById(R.id.header_exitDialog);
		header.setText(activity.getResources().getString(R.string.erase));
		header.setTypeface(HomeActivity.scoreTypeface);
		
		((ImageButton)eraseDialog.findViewById(R.id.button_exitDialog_yes))
				.setOnClickListener(new LevelSelectConfirmClick(activity, eraseDialog, world, levelId));
		((ImageButton)eraseDialog.findViewById(R.id.button_exitDialog_no))
				.setOnClickListener(new DialogCloseClick(activity, eraseDialog));
		
		eraseDialog.show();
	}
	
	// Dialog that appears when the player long-presses a locked level in the level select
	// appears in place of the context menu dialog
	final void showLockedLevelDialog() {
		final Dialog lockedDialog = new LevelSelectDialog(this, this);
		lockedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lockedDialog.setContentView(R.layout.dialog_locked);		
		lockedDialog.setCancelable(true);
		lockedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final TextView lockedHeader = (TextView)lockedDialog.findViewById(R.id.header_lockedDialog);		
		lockedHeader.setTypeface(HomeActivity.scoreTypeface);
		
		lockedDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only request code 1 rebuilds the grid; other codes and non-OK results leave the
			// screen as it is.
			switch (requestCode) {
			case 1:
				// A missing extra gives world -1; levelId also defaults to -1, which sends
				// populateLevels into its no-level rule.
				selectedWorld = data.getIntExtra("levelsSetId", -1);
				
				int levelId = data.getIntExtra("levelId", -1);
				
				populateLevels(selectedWorld, levelId);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super; finishWithResult sets the result and finishes instead.
		finishWithResult();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Animate the transition
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		
		// Fetch the intent that invoked this activity
		data = getIntent();
		// Identify the levelsSet selected and pass that ID to populateLevels to fill the table with the buttons
		selectedWorld = data.getExtras().getInt("levelsSetId");
		
		// -1 means no level was just played. getExtras() is null for an intent without extras, so
		// the launcher must supply extras, and a bundle without levelsSetId yields world 0.
		populateLevels(selectedWorld, -1);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// The cast holds because populateLevels registers only LevelButtons for context menus.
		final LevelButton levelButton = (LevelButton)v;
		
		// For a locked level the locked dialog replaces the menu and nothing else is built.
		if (levelButton.getState() == -1) {
			showLockedLevelDialog();
			
			return;
		}
		
		final int world = levelButton.getWorld();
		final int levelId = levelButton.getLevel();
		
		final int levelpb = levelButton.getState(); 
		
		// The context menu itself is never filled; a full-window styled dialog stands in for it.
		final Dialog contextDialog = new Dialog(this, R.style.contextMenuStyle);
		contextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contextDialog.setContentView(R.layout.dialog_context);
		contextDialog.setCancelable(true);
		contextDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final LinearLayout backgroundLayout = (LinearLayout)
				contextDialog.findViewById(R.id.layout_contextDialog);
		
		backgroundLayout.setOnClickListener(new DialogDismissClick(this, contextDialog));
		
		final RelativeLayout bodyLayout = (RelativeLayout)
				contextDialog.findViewById(R.id.layout_contextDialog_body);
		
		bodyLayout.setOnClickListener(new EmptyLevelSelectClick(this));
		
		final Button eraseButton = (Button)contextDialog
				.findViewById(R.id.button_contextDialog_erase);
		
		eraseButton.setOnClickListener(new DialogLevelStartClick(this, contextDialog, world, levelId));
		
		// Fill in the header with the level name or its clue
		final TextView header = (TextView)contextDialog.findViewById(R.id.header_contextDialog);
		
		GameProgress.getInstance(this);
		if (GameProgress.isCompleted(world)) {
			header.setText(PuzzleData.getClue(world, levelId));
			header.setTypeface(Typeface.createFromAsset(getAssets(), "BrailleF"));
		}else{
			header.setText(PuzzleData.getLevelName(world, levelId));
			header.setTypeface(HomeActivity.scoreTypeface);
		}	
		
		// Insert the best score and limit into the respective TextView
		final TextView bestScore = (TextView)contextDialog
				.findViewById(R.id.textView_contextDialog_playerScore);
		// A best of 0 means not yet scored and prints two en dashes; otherwise the score is
		// printed, e.g. best 12 with limit 15 gives the best label, a colon, then "12/15".
		bestScore.setText(new StringBuilder(getResources().getString(R.string.best)).append(":  ")
				.append((levelpb == 0) ? "\u2013\u2013" : Integer.valueOf(levelpb)).append("/")
				.append(PuzzleData.getLimit(world, levelId)).toString());
		bestScore.setTypeface(HomeActivity.scoreTypeface);
		
		// Insert the OCD rule in the respective TextView
		final TextView OCDRule = (TextView)contextDialog
				.findViewById(R.id.textView_contextDialog_OCD);
		OCDRule.setText(new StringBuilder(getResources().getString(R.string.ocd)).append(":  ")
				.append(PuzzleData.getRule(world, levelId)).toString());
		OCDRule.setTypeface(HomeActivity.scoreTypeface);
		
		contextDialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		
		// finishWithResult sets playing to true just before leaving, so music keeps running across
		// that exit; any other pause stops it.
		if (MusicManager.playing) return;
		
		MusicManager.stopAll(false);
		MusicManager.playing = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing the flag first means a later pause stops the music unless something sets it
		// again before leaving.
		MusicManager.playing = false;
		
		MusicManager.play(this, 0);
		
		// The static HomeActivity flag prevents repeats while it stays set, and saveFlag records
		// the showing in GameProgress.
		if (HomeActivity.feedbackDialogShown) return;
		
		GameProgress.getInstance(this);
		// The dialog waits until countAllCompleted reports at least 78 completed levels.
		if (GameProgress.countAllCompleted() < 78) return;
		
		HomeActivity.feedbackDialogShown = true;
		
		GameProgress.getInstance(this);
		GameProgress.saveFlag("feedbackDialogShown");
		
		final Dialog dialog = new LevelSelectInfoDialog(this, this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_feedback);
		
		dialog.setCancelable(true);
		
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	
		final TextView header = (TextView)dialog.findViewById(R.id.header_feedbackDialog);
		header.setTypeface(HomeActivity.scoreTypeface);
		
		final TextView paragraph = (TextView)dialog.findViewById(R.id.text_feedbackDialog);
		paragraph.setTypeface(HomeActivity.scoreTypeface);
		
		dialog.findViewById(R.id.button_android).setOnClickListener(new MarketLinkClick(this));
		dialog.findViewById(R.id.button_facebook).setOnClickListener(new FacebookLinkClick(this));
		dialog.findViewById(R.id.button_twitter).setOnClickListener(new TwitterLinkClick(this));
		dialog.findViewById(R.id.button_gplus).setOnClickListener(new GooglePlusLinkClick(this));
				
		dialog.show();
	}
}
