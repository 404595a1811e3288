package com.oblafen.gjump;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.gjump.utils.PuzzleData;

import java.util.HashMap;
import java.util.Map;

/**
 * Swaps the star image for a letter drawn in the StarF font.
 */
final class GameStarsClick implements View.OnClickListener {

	/** The owning activity. */
	final GameActivity activity;

	/** Reference to the flickered star image */
	final private ImageView image;

	/** Reference to the label for the star */
	final private TextView label;

	/**
	 * Listener that responds to a click on star and transforms it from an image
	 * to self drawn letter.
	 */
	GameStarsClick(GameActivity game, ImageView iv, TextView tv) {

		activity = game;
		image = iv;
		label = tv;
	}

	public final void onClick(View v) {

		image.setImageResource(R.color.transparent);
		image.setVisibility(View.INVISIBLE);
		// The font file is loaded from assets again on every click.
		label.setTypeface(Typeface.createFromAsset(activity.getAssets(), "StarF"));
		label.setText("" + PuzzleData.getLetter(GameActivity.setId, GameActivity.levelId));
		label.setVisibility(View.VISIBLE);

		GameActivity.animateStar(activity, label);

		if (!SplashActivity.konamiUnlocked) {

			Map<String, String> params = new HashMap<>();
			// Set and level ids are shown 1-based; for example set 0, level 4 gives "1.5".
			params.put("Set ID", "" + (GameActivity.setId + 1));
			params.put("Level ID", "" + (GameActivity.levelId + 1));
			params.put("Set and Level ID", "" + (GameActivity.setId + 1) + "." + (GameActivity.levelId + 1));

		}
	}

}
