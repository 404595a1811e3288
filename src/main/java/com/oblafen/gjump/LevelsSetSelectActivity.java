/*
 * Shows the worlds as gallery items and remembers which one to select. onResume reloads the
 * per-world statuses from GameProgress, turns them through buildSetInfos into one LevelSetInfo per
 * world plus a trailing extra item, and installs a new adapter and listeners on every resume. A
 * child's OK result stores its "levelsSetId" in selectedPosition, which the next onResume applies.
 * Back sets MusicManager.playing so onPause keeps the music running, and resume restarts it.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.oblafen.gjump.audio.MusicManager;
import com.oblafen.gjump.prefs.GameProgress;
import com.oblafen.gjump.utils.LevelSetInfo;
import com.oblafen.gjump.utils.LevelsSetAdapter;
import com.oblafen.gjump.utils.MyGallery;

/**
 * 
 * This class defines the activity responsible for the worlds selection screen. The sets of levels,
 * dubbed worlds in the code, are shown as elements of a Gallery.
 *
 */
public class LevelsSetSelectActivity extends Activity {
	
	/**
	 * Load at runtime the flags relative to each world. This array is then used to build the set infos
	 * the adapter.
	 */
	int[] setStatuses;
	
	/**
	 * Magnify animation, loaded from the XML in onResume.
	 */
	Animation magnifyAnimation = null;
	
	/**
	 * Member reference to the Gallery.
	 */
	MyGallery gallery = null;
	
	/**
	 * Current selection in the gallery. It is set to 0, and updated from the result
	 * returned to this activity.
	 */
	int selectedPosition = 0;
	
	/**
	 * Selected dataset, exposed by the adapter in the context of the Gallery.
	 */
	static LevelsSetAdapter adapter;
	
	/**
	 * Click listener passed to gallery elements.
	 */
	AdapterView.OnItemClickListener itemClickListener =
			new LevelsSetItemClick(this);
	
	AdapterView.OnItemSelectedListener itemSelectedListener =
			new LevelsSetSelectedListener(this);
	
	View.OnClickListener backClickListener = new LevelsSetBackClick(this); 
	
	public static final String[] romanNumerals = {
		"I",
		"II",
		"III",
		"IV",
		"V",
		"VI",
		"VII",
		"VIII",
		"IX",
		"X"
	};
	
	public static final String[] setLabels = {
		"N",
		"I",
		"C",
		"E",
		"V",
		"VI",
		"VII",
		"VIII",
		"IX",
		"X",
	};
	
	static void showFeedbackDialog(LevelsSetSelectActivity activity) {
		final Dialog dialog = new LevelsSetInfoDialog(activity, activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_feedback);
		
		dialog.setCancelable(true);
		
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final TextView header = (TextView)dialog.findViewById(R.id.header_feedbackDialog);
		header.setTypeface(HomeActivity.scoreTypeface);
		
		final TextView paragraph = (TextView)dialog.findViewById(R.id.text_feedbackDialog);
		paragraph.setTypeface(HomeActivity.scoreTypeface);
		
		dialog.findViewById(R.id.button_android).setOnClickListener(new LevelsSetMarketClick(activity));
		dialog.findViewById(R.id.button_facebook).setOnClickListener(new LevelsSetFacebookClick(activity));
		dialog.findViewById(R.id.button_twitter).setOnClickListener(new LevelsSetTwitterClick(activity));
		dialog.findViewById(R.id.button_gplus).setOnClickListener(new LevelsSetGooglePlusClick(activity));
		
		dialog.show();
	}
	
	// Dialog shown for a locked set of levels
	static void showLockedSetDialog(LevelsSetSelectActivity activity) {
		final Dialog lockedDialog = new LevelsSetTouchDialog(activity, activity);
		lockedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lockedDialog.setContentView(R.layout.dialog_locked_set);
		lockedDialog.setCancelable(true);
		lockedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		final TextView header = (TextView)lockedDialog.findViewById(R.id.header_lockedSetDialog);
		header.setTypeface(HomeActivity.scoreTypeface);
		
		final TextView text = (TextView)lockedDialog.findViewById(R.id.text_lockedSetDialog);
		text.setTypeface(HomeActivity.scoreTypeface);
		
		lockedDialog.show();
	}
	
	private LevelSetInfo[] buildSetInfos() {
		// Fixed at four worlds: setStatuses must hold at least four entries, and the array gets
		// one more slot for the closing item.
		final int setsCount = 4;
		
		final LevelSetInfo[] setInfos = new LevelSetInfo[setsCount + 1];		
		
		GameProgress.getInstance(this);
		for (int i = 0; i < setsCount; i++) { 
			// Each world's info combines its stored status with live completed and perfect counts
			// from GameProgress.
			setInfos[i] = new LevelSetInfo(i, setStatuses[i], GameProgress.countCompleted(i), GameProgress.countPerfect(i));
		}
		
		// The last item is not one of the looped worlds: id 99, status -1 and zero counts, so the
		// adapter receives five items.
		setInfos[setsCount] = new LevelSetInfo(99, -1, 0, 0);
		
		return setInfos;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Any request code is accepted, and a missing extra falls back to the first world. The
			// key matches the one LevelSelectActivity.finishWithResult writes; Android delivers
			// this before onResume, which passes the value to gallery.setSelection.
			selectedPosition = data.getIntExtra("levelsSetId", 0);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Set before super so the onPause triggered by finishing returns early and leaves the
		// music playing.
		MusicManager.playing = true;
		
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Custom transition
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		
		setContentView(R.layout.levelssetselect);
		
		final TextView header = (TextView)findViewById(R.id.header_levelsSetSelect);
		header.setTypeface(HomeActivity.scoreTypeface);
		
		final TextView perfects = (TextView)findViewById(R.id.textView_levelsSetSelect_perfects);
		perfects.setTypeface(HomeActivity.scoreTypeface);
		
		GameProgress.getInstance(this);
		// 84 is the fixed total of perfects, four worlds of 21 levels; onResume recomputes the
		// same text after returning from a level screen.
		perfects.setText((GameProgress.countAllPerfect()) + "" + "/84");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		
		// playing is true only after back was pressed, so any other pause stops all music.
		if (MusicManager.playing) return;
		
		MusicManager.stopAll(false);
		MusicManager.playing = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GameProgress.getInstance(this);
		// Statuses are reloaded on every resume so progress made on a child screen shows up in the
		// rebuilt gallery.
		setStatuses = GameProgress.loadProgress();

		// Save a reference to the dataset
		final LevelSetInfo[] setInfos = buildSetInfos();
		// The static adapter is replaced on each resume with one built from fresh data.
		adapter = new LevelsSetAdapter(this, setInfos);

		// Load the effect from the XML
		magnifyAnimation = AnimationUtils.loadAnimation(this, R.anim.magnify);
		
		
		gallery = (MyGallery)findViewById(R.id.gallery_levelsSetSelect);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(itemClickListener);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		
		// Restores the world the player last returned from, or position 0 before any result.
		gallery.setSelection(selectedPosition);
		
		Button backButton =
				(Button)findViewById(R.id.button_levelsSetSelect_back);
		
		backButton.setOnClickListener(backClickListener);
		
		final TextView perfects = (TextView)findViewById(R.id.textView_levelsSetSelect_perfects);
		
		GameProgress.getInstance(this);
		perfects.setText((GameProgress.countAllPerfect()) + "" + "/84");
		
		// Clearing the flag before play means the next pause stops the music unless back sets it
		// again.
		MusicManager.playing = false;
		MusicManager.play(this, 0);
	}
}
