/*
 * Supplies list rows for level sets from a fixed LevelSetInfo array, inflating one of three
 * layouts per row. The context must be an Activity, because every row gets its inflater by casting
 * it. The coming-soon placeholder gets its own layout and a locked set gets the locked layout. Any
 * other set gets the full layout, with icon, label and a completed count read from GameProgress.
 * Each call inflates a new row, and convertView is not reused.
 */
package com.oblafen.gjump.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.gjump.LevelsSetSelectActivity;
import com.oblafen.gjump.R;
import com.oblafen.gjump.prefs.GameProgress;

public final class LevelsSetAdapter extends ArrayAdapter {
	
    Context context = null;
    LevelSetInfo[] levelSets = null;
	int layoutResId = R.layout.levelsset;
	
	/**
	 * Shared by all adapter instances and loaded once, from the asset named ScoreF, by the first
	 * constructor that finds it null.
	 */
	static Typeface fontTypeface = null;
	
	public LevelsSetAdapter(Context context, LevelSetInfo[] levelSets) {
		// The base ArrayAdapter receives the same array, so its item count matches levelSets.
		super(context, R.layout.levelsset, levelSets);
		this.context = context;
		this.levelSets = levelSets;
		
		if (LevelsSetAdapter.fontTypeface == null) {
			LevelsSetAdapter.fontTypeface = Typeface.createFromAsset(context.getAssets(), "ScoreF");
		}
	}
	
	/**
	 * There is no bounds check, so an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final LevelSetInfo getLevelSet(int index) {
		return this.levelSets[index];
	}
	
	@Override
	public final Object getItem(int position) {
		return this.levelSets[position];
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View row = null;
		TextView text = null;
		
        LevelSetInfo item = this.levelSets[position];
        
        // "Coming soon" placeholder set
        if (item.getSetId() == LevelsSet.COMING_SOON) {
	        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
	        row = inflater.inflate(R.layout.levelsset_comingsoon, parent, false);
	        
	        text = (TextView) row.findViewById(R.id.textView_levelsSet_details);
	        text.setTypeface(fontTypeface);
        }
        
        else if (item.getState() != LevelsSet.SET_LOCKED) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(this.layoutResId, parent, false);
            
            ImageView backgroundImage = (ImageView) row.findViewById(R.id.imageView_levelsSet_background);
            backgroundImage.setImageResource(item.getIconResId());
            
            // Details
            TextView details = (TextView) row.findViewById(R.id.textView_levelsSet_details);
            details.setTypeface(fontTypeface);
            // Perfect sets show their entry from setLabels and others their Roman numeral. Both
            // arrays are indexed by set id, so every id shown must be a valid index in them.
            details.setText(item.getState() == LevelsSet.SET_PERFECT ?
            		LevelsSetSelectActivity.setLabels[item.getSetId()] :
            		LevelsSetSelectActivity.romanNumerals[item.getSetId()]);
            
            // Completed levels caption
            TextView completedLevels = (TextView) row.findViewById(R.id.textView_levelsSet_completedLevels);
            completedLevels.setTypeface(fontTypeface);
            
            // Count the completed levels of this set
            GameProgress.getInstance(this.context);
            int completedLevelCount = GameProgress.countCompleted(item.getSetId());
            // Shown as a count over 21, e.g. 7 completed gives "7/21"; 21 is also the length of
            // each per-set row in PuzzleData.
            completedLevels.setText(new StringBuilder().append(String.valueOf(completedLevelCount)).append("/21").toString());
        }
        else {
        	LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(R.layout.levelsset_locked, parent, false);
            
            text = (TextView) row.findViewById(R.id.textView_levelsSet_details);
            text.setTypeface(fontTypeface);
            // Uses the same label choice as the unlocked branch, shown in the locked layout
            // without an icon or a count.
            text.setText(item.getState() == LevelsSet.SET_PERFECT ?
            		LevelsSetSelectActivity.setLabels[item.getSetId()] :
            		LevelsSetSelectActivity.romanNumerals[item.getSetId()]);
        }

		return row;
	}
	
}
