/*
 * Checks the world select gallery on top of progress written beforehand through MenuSteps.solve.
 * Each test saves progress first, then builds the activity, so the gallery reads that progress
 * when it is created. The two helpers inflate single gallery items through the adapter and read
 * their texts. Clicks go through performItemClick, and Robolectric shadows capture the started
 * intents, dialogs and results.
 */
package com.oblafen.gjump;

import static com.oblafen.gjump.MenuSteps.resIdOf;
import static com.oblafen.gjump.MenuSteps.shownDialog;
import static com.oblafen.gjump.MenuSteps.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the world select gallery. */
public class WorldSelectTest extends AppTestCase {

	private static View item(LevelsSetSelectActivity worlds, int position) {
		// A null convertView makes the adapter build a fresh item view, so no gallery layout pass
		// is needed before inspecting it.
		return worlds.gallery.getAdapter().getView(position, null, worlds.gallery);
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryShowsWorldStatesAndOpensOnlyUnlockedWorlds() {
		solve(0, 0, 20, true); // world 0 perfect, which opens world 1
		solve(1, 0, 0, true);
		solve(1, 1, 1, false);
		LevelsSetSelectActivity worlds = MenuSteps.worldSelect().get();

		// The test expects 22 perfects: the 21 levels of world 0 plus level 0 of world 1, out of
		// 84 in total.
		assertEquals("22/84", ((TextView) worlds.findViewById(R.id.textView_levelsSetSelect_perfects)).getText());
		assertEquals(5, worlds.gallery.getCount());
		View perfect = item(worlds, 0), open = item(worlds, 1), locked = item(worlds, 2), hidden = item(worlds, 4);
		assertEquals(R.drawable.set_perfect,
				resIdOf(((ImageView) perfect.findViewById(R.id.imageView_levelsSet_background)).getDrawable()));
		assertEquals("N", text(perfect, R.id.textView_levelsSet_details));
		assertEquals("21/21", text(perfect, R.id.textView_levelsSet_completedLevels));
		assertEquals(R.drawable.set_unlocked,
				resIdOf(((ImageView) open.findViewById(R.id.imageView_levelsSet_background)).getDrawable()));
		assertEquals("II", text(open, R.id.textView_levelsSet_details));
		// Two levels of world 1 were solved, one of them not perfectly, and both count as
		// completed.
		assertEquals("2/21", text(open, R.id.textView_levelsSet_completedLevels));
		// A locked or hidden item has no completed-levels text at all, so findViewById returns
		// null instead of a view with empty text.
		assertNull(locked.findViewById(R.id.textView_levelsSet_completedLevels));
		assertEquals("III", text(locked, R.id.textView_levelsSet_details));
		assertNull(hidden.findViewById(R.id.textView_levelsSet_completedLevels));
		// The fifth gallery entry is backed by set id 99 rather than a world index.
		assertEquals(99, LevelsSetSelectActivity.adapter.getLevelSet(4).getSetId());

		worlds.gallery.performItemClick(null, 1, 1);
		IntentForResult toWorld = shadowOf(worlds).getNextStartedActivityForResult();
		assertEquals(LevelSelectActivity.class.getName(), toWorld.intent.getComponent().getClassName());
		assertEquals(1, toWorld.intent.getIntExtra("levelsSetId", -1));
		// The request code is checked because a later test feeds the result back with this same
		// intent.
		assertEquals(0, toWorld.requestCode);

		// Without this, the earlier intent would still be queued and would make the null check
		// below meaningless.
		shadowOf(worlds).clearNextStartedActivities();
		worlds.gallery.performItemClick(null, 2, 2);
		assertNull(shadowOf(worlds).getNextStartedActivity());
		assertNotNull(shownDialog().findViewById(R.id.header_lockedSetDialog));
	}

	@Test
	public void hiddenEntryOpensFeedbackDialogAfter30Levels() {
		solve(0, 0, 20, false);
		solve(1, 0, 7, false);
		LevelsSetSelectActivity worlds = MenuSteps.worldSelect().get();
		worlds.gallery.performItemClick(null, 4, 4);
		// Only 29 levels are completed here (21 in world 0 plus 8 in world 1), which is one short
		// of the 30 the hidden entry needs, so no dialog appears.
		assertNull(ShadowDialog.getLatestDialog()); // 29 completed

		// This one more level brings the count to 30.
		solve(1, 8, 1);
		worlds.gallery.performItemClick(null, 4, 4);
		Dialog feedback = shownDialog();
		assertNotNull(feedback.findViewById(R.id.header_feedbackDialog));
		MenuSteps.assertOpensPages(worlds, id -> feedback.findViewById(id).performClick(), R.id.button_facebook,
				R.id.button_twitter, R.id.button_gplus, R.id.button_android);
	}

	@Test
	public void comingBackSelectsTheWorldAndBackReturnsHome() {
		solve(0, 0, 20, false);
		ActivityController<LevelsSetSelectActivity> controller = MenuSteps.worldSelect();
		LevelsSetSelectActivity worlds = controller.get();
		assertEquals(0, worlds.gallery.getSelectedItemPosition());
		worlds.gallery.performItemClick(null, 1, 1);
		Intent toWorld = shadowOf(worlds).getNextStartedActivityForResult().intent;
		// Pausing and stopping the world select mirrors it going behind the started level select,
		// so that restart and resume later follow a real lifecycle.
		controller.pause().stop();

		LevelSelectActivity levels = Robolectric.buildActivity(LevelSelectActivity.class, toWorld).setup().get();
		levels.onBackPressed();
		assertTrue(levels.isFinishing());
		// Handing the level select's result back is what lets the world select pick world 1 when
		// it resumes.
		shadowOf(worlds).receiveResult(toWorld, shadowOf(levels).getResultCode(), shadowOf(levels).getResultIntent());
		controller.restart().resume();
		assertEquals(1, worlds.gallery.getSelectedItemPosition());

		worlds.onBackPressed();
		assertTrue(worlds.isFinishing());
		// Back leaves with RESULT_CANCELED, so the home screen gets no world choice.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(worlds).getResultCode());
	}
}
