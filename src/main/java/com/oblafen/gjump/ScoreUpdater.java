package com.oblafen.gjump;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.oblafen.gjump.utils.PuzzleData;

final class ScoreUpdater implements Runnable {
    private final int score;
    private final boolean atRest;
    final GameActivity activity; 
    
    ScoreUpdater(GameActivity ga, int s, boolean b){
        activity = ga;
        score = s;
        atRest = b;
    }
    
    @Override
    public final void run() {
        // Colour bands: below the rule is best, below the limit is acceptable, anything else
        // fails. A score equal to a bound counts for the better band only while the ball is still
        // moving; with rule 10, 10 is best unless atRest.
        if (score < PuzzleData.getRule(GameActivity.setId, GameActivity.levelId) || (score <= PuzzleData.getRule(GameActivity.setId, GameActivity.levelId) && !atRest)) {
                activity.scoreText.setShadowLayer(12f, 0, 0, activity.getResources().getColor(R.color.score_best_shadow));
                activity.scoreText.setTextColor(activity.getResources().getColor(R.color.score_best));
        }
        else {
            if (score < PuzzleData.getLimit(GameActivity.setId, GameActivity.levelId) || (score <= PuzzleData.getLimit(GameActivity.setId, GameActivity.levelId) && !atRest)) {
                activity.scoreText.setShadowLayer(12f, 0, 0, activity.getResources().getColor(R.color.score_acceptable_shadow));
                activity.scoreText.setTextColor(activity.getResources().getColor(R.color.score_acceptable));
            }
            else {
                activity.scoreText.setShadowLayer(12f, 0, 0, activity.getResources().getColor(R.color.score_fail_shadow));
                activity.scoreText.setTextColor(activity.getResources().getColor(R.color.score_fail));
            }
        }
        activity.scoreText.setText(String.valueOf(score));
        activity.maxScoreText.setText("/" + PuzzleData.getLimit(GameActivity.setId, GameActivity.levelId));
        // Coming to rest with every allowed move spent opens the fail dialog and starts an
        // endless blink on the restart button.
        if (atRest && score == PuzzleData.getLimit(GameActivity.setId, GameActivity.levelId)) {
            GameActivity.showFailDialog(activity);
            Button button = (Button) activity.findViewById(R.id.button_ingame_restart);
            Animation fadeanim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            // INFINITE repeat and the end listener both keep the blink going, so it stops only
            // when the animation is cleared.
            fadeanim.setRepeatCount(Animation.INFINITE);
            fadeanim.setAnimationListener(new RestartBlinkListener(this, button));
            button.startAnimation(fadeanim);
        }
        else {
            // Scores within the limit clear any blink left on the restart button; scores above it
            // keep it.
            if (score <= PuzzleData.getLimit(GameActivity.setId, GameActivity.levelId)) {
                Button button = (Button) activity.findViewById(R.id.button_ingame_restart);
                button.setAnimation(null);
            }
        }
    }
}
