/*
 * Shows a dialog that cycles through ten tutorial images. The constructor resets the static
 * frames, frameIndex and running fields and loads every image. It then starts a FrameAnimator
 * thread, which posts FrameUpdater tasks through a Handler created on the constructing thread.
 * These static fields are shared with the animator, the updater and DismissClickListener. Setting
 * running to false ends the loop, and clearing frames turns pending updates into no-ops. A click
 * on the layout, a touch, or stopping the dialog does both.
 */
package com.oblafen.gjump.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.gjump.HomeActivity;
import com.oblafen.gjump.R;

public final class TutorialDialog extends Dialog {

    // An array of tutorial images
    private static final int[] tutorialImages = {
            R.drawable.tut_0_01, R.drawable.tut_0_02, R.drawable.tut_0_03, R.drawable.tut_0_04, R.drawable.tut_0_05, R.drawable.tut_1_01, R.drawable.tut_1_02, R.drawable.tut_1_03, R.drawable.tut_1_04, R.drawable.tut_1_05, };
    static Drawable[] frames = null;
    static int frameIndex = 0;
    /**
     * Set to true again in the constructor, because an earlier dismissal leaves it false and the
     * animator loop would then exit at once.
     */
    static boolean running = true;

    static Thread animationThread = null;
    ImageView imageView = null;

    public static boolean isOrigin(final int setId, final int levelId) {
        return setId == 0 && levelId == 0;
    }

    public TutorialDialog(final Context context) {
        super(context, R.style.simpleDialogStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tutorial);

        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.layout_tutorialdialog);
        container.setOnClickListener(new DismissClickListener(this));
        this.setCancelable(true);

        TutorialDialog.frameIndex = 0;
        TutorialDialog.running = true;

        this.imageView = (ImageView) this.findViewById(R.id.imageView_tutorialDialog_tutorImg);

        TutorialDialog.frames = new Drawable[TutorialDialog.tutorialImages.length];

        // Load the tutorial images
        final Resources resources = context.getResources();
        for (int i = TutorialDialog.tutorialImages.length - 1; i >= 0; i--) {
            TutorialDialog.frames[i] = resources.getDrawable(TutorialDialog.tutorialImages[i]);
        }

        // Set font
        TextView header = (TextView) this.findViewById(R.id.header_tutorialDialog);
        header.setTypeface(HomeActivity.scoreTypeface);

        // Start the animation thread
        Handler handler = new Handler();
        // The constructor must run on a thread with a Looper, as new Handler() requires one;
        // FrameUpdater then runs on that thread while the animator thread only sleeps and posts.
        animationThread = new Thread(new FrameAnimator(this, handler));
        animationThread.start();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        TutorialDialog.running = false;
        TutorialDialog.frames = null;
        this.dismiss();

        return true;
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Back cancels the dialog and the level's pause dismisses it: either way the animator loop
        // ends and no posted update runs.
        TutorialDialog.running = false;
        TutorialDialog.frames = null;
    }

}
