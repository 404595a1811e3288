/*
 * Builds list rows for level sets, choosing one of three layouts per row: coming soon, playable
 * (any progress but locked) or locked. Playable and locked rows show a set label from
 * LevelsSetSelectActivity, using the perfect variant when progress is perfect. Playable rows also
 * add the set icon and a completed count out of 21 read from PerzistenceManager. Every text view
 * gets one shared typeface loaded from assets.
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
import com.oblafen.gjump.perzistence.PerzistenceManager;

public class LevelsSetSelectAdapter extends ArrayAdapter <LevelsSet> {
	
	/**
	 * Static, so it is loaded by the first constructor and shared by every later adapter.
	 */
	static Typeface font = null;
	    
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    Context context;
    int layoutResourceId;   
    LevelsSet data[] = null;
    
    public LevelsSetSelectAdapter (Context context, int layoutResourceId,
    		LevelsSet[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        if (font == null) font = Typeface.createFromAsset(context.getAssets(),
                "ScoreF");
    }
    
    /*
     * Layout depends on the set state: coming soon, playable or locked.
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	LevelsSet set = data[position];
    	View actView;
    	
    	if (set.getSetId() == LevelsSet.COMING_SOON) {
    		// Each call inflates a new view; convertView is not used.
    		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            actView = inflater.inflate(R.layout.levelsset_comingsoon, parent, false);
            TextView tv = (TextView)actView.findViewById(R.id.textView_levelsSet_details);
            tv.setTypeface(font);
    	} else if (set.getProgress() != LevelsSet.SET_LOCKED) {
    		           
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            actView = inflater.inflate(layoutResourceId, parent, false);
            
            ImageView imageView = (ImageView)actView.findViewById(R.id.imageView_levelsSet_background);
            imageView.setImageResource(set.getDrawable());
            
            TextView tv = (TextView)actView.findViewById(R.id.textView_levelsSet_details);
            tv.setTypeface(font);
            tv.setText(set.getProgress() == LevelsSet.SET_PERFECT ?
            		LevelsSetSelectActivity.setIdentifPerfect[set.getSetId()] : 
            		LevelsSetSelectActivity.setIdentif[set.getSetId()]);
            
            tv = (TextView)actView.findViewById(R.id.textView_levelsSet_completedLevels);
            tv.setTypeface(font);
            // The count comes from PerzistenceManager, not from the set's own
            // getCompletedLevelsCount.
            tv.setText(PerzistenceManager.getInstance(context).getCompletedLevelsCount(set.getSetId()) + "/21");
            
    	} else {    		
    		// Locked rows get only the label, with no icon or count.
    		actView = ((Activity)context).getLayoutInflater().inflate(R.layout.levelsset_locked, parent, false);
            
            TextView tv = (TextView)actView.findViewById(R.id.textView_levelsSet_details);
            tv.setTypeface(font);
            tv.setText(set.getProgress() == LevelsSet.SET_PERFECT ? 
            		LevelsSetSelectActivity.setIdentifPerfect[set.getSetId()] :
            		LevelsSetSelectActivity.setIdentif[set.getSetId()]);
    	}        
        return actView;
    }
    
    @Override
    public LevelsSet getItem (int position) {
    	return data[position];
    }
}
